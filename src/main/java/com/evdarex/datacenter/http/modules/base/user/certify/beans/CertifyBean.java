package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class CertifyBean {
}
