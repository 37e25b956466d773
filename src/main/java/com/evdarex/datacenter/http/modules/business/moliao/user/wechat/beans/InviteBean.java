package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

public class InviteBean {
}
