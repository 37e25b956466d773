/*
 * Plain record of whether a user was online at a recorded time.
 */
package com.evdarex.datacenter.manager.beans;

/**
 * 用户在线信息实体类
 */
public class TUserOnlineInfo {
    /**
     * 记录的时间，时间戳
     */
    private long time;
    private long userId;
    /**
     * 是否在线，true 在线，false不在线
     */
    private boolean isOnline;

    public long getTime() {
        return time;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * The accessor pair isOnline/setOnline follows the JavaBean boolean convention, so bean-based
     * tools see a property named online rather than isOnline.
     */
    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
