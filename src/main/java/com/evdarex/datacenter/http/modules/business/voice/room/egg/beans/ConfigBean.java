package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

public class ConfigBean {
    private GiftBean[] gifts;

    public GiftBean[] getGifts() {
        return gifts;
    }

    public static class GiftBean {
    }
}
