package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class UserNoviceGuideGiftBean {
    private int lottery;

    public int getLottery() {
        return lottery;
    }
}
