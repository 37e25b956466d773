package com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans;

public class JoinBean {
}
