package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

public class ConfigBean {
    private long[] gifts;

    public long[] getGifts() {
        return gifts;
    }
}
