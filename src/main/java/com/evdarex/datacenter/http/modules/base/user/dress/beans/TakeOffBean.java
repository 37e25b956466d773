package com.evdarex.datacenter.http.modules.base.user.dress.beans;

public class TakeOffBean {
}
