package com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans;

public class RatingBean {
    private String icon;
    private long nextRatingTime;
    private int rating;

    public String getIcon() {
        return icon;
    }

    public long getNextRatingTime() {
        return nextRatingTime;
    }

    public int getRating() {
        return rating;
    }
}
