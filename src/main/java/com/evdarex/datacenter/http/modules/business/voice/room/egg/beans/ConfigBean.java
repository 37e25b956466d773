package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

public class ConfigBean {
    private ConfigBean.GiftBean[] gifts;

    public ConfigBean.GiftBean[] getGifts() {
        return gifts;
    }

    public static class GiftBean {
    }
}
