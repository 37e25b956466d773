package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class LoginByTripartiteBean {
}
