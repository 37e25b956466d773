package com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans;

public class TraderChannelsBean {
}
