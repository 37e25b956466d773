package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class PriceBean {
    private String video;
    private String voice;

    public String getVideo() {
        return video;
    }

    public String getVoice() {
        return voice;
    }
}
