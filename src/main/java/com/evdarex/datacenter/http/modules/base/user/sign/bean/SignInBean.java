package com.evdarex.datacenter.http.modules.base.user.sign.bean;

public class SignInBean {
}
