package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans;

public class VerifyBean {
}
