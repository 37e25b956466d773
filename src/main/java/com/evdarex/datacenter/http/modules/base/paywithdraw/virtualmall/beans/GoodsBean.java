package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class GoodsBean {
}
