package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

public class ResetNewVisitorsBean {
}
