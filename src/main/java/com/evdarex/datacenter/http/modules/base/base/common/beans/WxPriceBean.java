package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class WxPriceBean {
    private Long minPrice;
    private Long maxPrice;
    private Integer lvUnlock;
    private String settingTips;

    public Long getMinPrice() {
        return minPrice;
    }

    public Long getMaxPrice() {
        return maxPrice;
    }

    public Integer getLvUnlock() {
        return lvUnlock;
    }

    public String getSettingTips() {
        return settingTips;
    }
}
