package com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify.beans;

public class CloseBean {
}
