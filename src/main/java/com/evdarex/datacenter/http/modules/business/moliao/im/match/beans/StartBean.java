package com.evdarex.datacenter.http.modules.business.moliao.im.match.beans;

public class StartBean {
    private long matchId;

    public long getMatchId() {
        return matchId;
    }
}
