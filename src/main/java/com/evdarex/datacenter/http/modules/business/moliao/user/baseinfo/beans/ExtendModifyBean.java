package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class ExtendModifyBean {
}
