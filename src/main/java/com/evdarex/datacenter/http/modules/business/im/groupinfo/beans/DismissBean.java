package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

public class DismissBean {
}
