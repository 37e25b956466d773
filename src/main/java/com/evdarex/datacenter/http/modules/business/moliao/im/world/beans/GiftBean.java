package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

public class GiftBean {
}
