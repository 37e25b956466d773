package com.evdarex.datacenter.http.modules.business.live.manage.beans;

public class PullUrlBean {
}
