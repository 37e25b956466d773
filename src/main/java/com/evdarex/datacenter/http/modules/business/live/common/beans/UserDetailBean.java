package com.evdarex.datacenter.http.modules.business.live.common.beans;

public class UserDetailBean {
}
