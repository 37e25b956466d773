package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

public class ApplyDeleteBean {
}
