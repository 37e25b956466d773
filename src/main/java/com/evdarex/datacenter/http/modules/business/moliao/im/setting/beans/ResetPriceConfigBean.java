package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

import java.util.List;

public class ResetPriceConfigBean {
    private com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ResetPriceConfigBean.PricesBean prices;
    private boolean enable;
    private Long video;
    private Long voice;

    public com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ResetPriceConfigBean.PricesBean getPrices() {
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

    public static class PricesBean {
        private List<Long> video;
        private List<Long> voice;

        public List<Long> getVideo() {
            return video;
        }

        public List<Long> getVoice() {
            return voice;
        }
    }
}
