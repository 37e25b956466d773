package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class StopBean {
    private long duration;
    private long income;
    private long payout;

    public long getDuration() {
        return duration;
    }

    public long getIncome() {
        return income;
    }

    public long getPayout() {
        return payout;
    }
}
