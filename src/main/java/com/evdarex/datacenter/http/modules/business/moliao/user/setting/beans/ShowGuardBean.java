package com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans;

public class ShowGuardBean {
}
