package com.evdarex.datacenter.http.modules.base.user.alipay.beans;

public class InfoBean {
}
