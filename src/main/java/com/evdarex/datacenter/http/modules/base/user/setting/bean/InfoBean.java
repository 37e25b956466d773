package com.evdarex.datacenter.http.modules.base.user.setting.bean;

public class InfoBean {
}
