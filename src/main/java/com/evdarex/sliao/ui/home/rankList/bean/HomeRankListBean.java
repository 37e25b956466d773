/*
 * Holds one leaderboard entry as a plain mutable record with no logic. It carries a rank position,
 * numeric counters, an intimacy value, cover, url and showId strings, and two user objects, user
 * and otherUser. Fields never set stay null or zero.
 */
package com.evdarex.sliao.ui.home.rankList.bean;

import com.evdarex.datacenter.db.entity.TUser;

public class HomeRankListBean {
    private String cover;
    private long duration;
    private long id;
    /**
     * Kept as a double, unlike the long counters, so it can carry fractional values.
     */
    private double intimacy;
    private long num;
    private TUser otherUser;
    /**
     * An int, while id, num and duration are longs.
     */
    private int rank;
    private String showId;
    private String url;
    private TUser user;

    public String getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public long getNum() {
        return num;
    }

    public TUser getOtherUser() {
        return otherUser;
    }

    public int getRank() {
        return rank;
    }

    public String getShowId() {
        return showId;
    }

    public String getUrl() {
        return url;
    }

    public TUser getUser() {
        return user;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setOtherUser(TUser otherUser) {
        this.otherUser = otherUser;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
