package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

public class DeleteRemarkBean {
}
