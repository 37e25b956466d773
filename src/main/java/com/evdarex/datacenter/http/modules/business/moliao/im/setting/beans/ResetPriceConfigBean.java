package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

public class ResetPriceConfigBean {
    private ConfigBean.PriceBean prices;
    private boolean enable;
    private Long video;
    private Long voice;

    public ConfigBean.PriceBean getPrices() {
        return prices;
    }

    public boolean getEnable() {
        return enable;
    }

    public Long getVideo() {
        return video;
    }

    public Long getVoice() {
        return voice;
    }
}
