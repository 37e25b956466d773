package com.evdarex.datacenter.http.modules.business.moliao.user.cheating.beans;

public class VerifyBean {
}
