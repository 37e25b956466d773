package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class GiftBagBean {
}
