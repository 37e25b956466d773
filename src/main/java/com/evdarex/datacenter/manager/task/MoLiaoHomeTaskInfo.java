/*
 * Value object for one task, identified by a type code and a title and carrying a reward amount
 * with its reward type. It matches MoLiaoChatTaskInfo field for field, except that the label is
 * called title. Both equals and hashCode cover every field.
 */
package com.evdarex.datacenter.manager.task;

import java.util.Objects;

/**
 * 首页任务
 */
public class MoLiaoHomeTaskInfo {

    /**
     * type : 0
     * title : 注册
     * reward : 500.0
     * rewardType : 6
     */

    private int type;
    private String title;
    private double reward;
    private int rewardType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MoLiaoHomeTaskInfo that = (MoLiaoHomeTaskInfo) o;
        // Two tasks are equal only when all four fields match. Because reward goes through
        // Double.compare, 500.0 matches 500.0, but 0.0 and -0.0 do not match.
        return type == that.type &&
                rewardType == that.rewardType &&
                Double.compare(that.reward, reward) == 0 &&
                Objects.equals(title, that.title);
    }

    public double getReward() {
        return reward;
    }

    public int getRewardType() {
        return rewardType;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal tasks always land in the same hash bucket.
        return Objects.hash(type, rewardType, reward, title);
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
