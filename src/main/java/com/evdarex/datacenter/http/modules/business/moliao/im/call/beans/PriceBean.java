package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class PriceBean {
    private int video;
    private int voice;

    public int getVideo() {
        return video;
    }

    public int getVoice() {
        return voice;
    }
}
