package com.evdarex.datacenter.http.modules.base.user.reputation.beans;

public class ConfigBean {
}
