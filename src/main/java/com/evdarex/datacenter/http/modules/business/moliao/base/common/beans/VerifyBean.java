package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

public class VerifyBean {
}
