package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

public class GiftStatBean {
}
