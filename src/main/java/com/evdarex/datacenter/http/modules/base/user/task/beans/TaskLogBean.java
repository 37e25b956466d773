package com.evdarex.datacenter.http.modules.base.user.task.beans;

public class TaskLogBean {
}
