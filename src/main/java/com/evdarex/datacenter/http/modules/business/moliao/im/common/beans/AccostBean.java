package com.evdarex.datacenter.http.modules.business.moliao.im.common.beans;

public class AccostBean {
}
