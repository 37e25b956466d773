package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

public class ConfigBean {
    private com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ConfigBean.GiftBean[] gifts;

    public com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ConfigBean.GiftBean[] getGifts() {
        return gifts;
    }

    public static class GiftBean {
    }
}
