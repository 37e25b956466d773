package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class TaskLogBean {
}
