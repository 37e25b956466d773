/*
 * Value object for one chat task: a type code, a name, and a reward amount with its reward type.
 * Equality and hashing use all four fields. Instances can therefore act as set members or map
 * keys, but only if they are not changed after being stored.
 */
package com.evdarex.datacenter.manager.task;

import java.util.Objects;

/**
 * 聊天任务
 */
public class MoLiaoChatTaskInfo {

    /**
     * type : 13
     * name : 牵手
     * reward : 2.4
     * rewardType : 6
     */
    private int type;
    private String name;
    private double reward;
    private int rewardType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MoLiaoChatTaskInfo that = (MoLiaoChatTaskInfo) o;
        // Uses Double.compare instead of == so that NaN rewards equal each other and 0.0 differs
        // from -0.0. This matches how Objects.hash boxes reward in hashCode.
        return type == that.type &&
                rewardType == that.rewardType &&
                Double.compare(that.reward, reward) == 0 &&
                Objects.equals(name, that.name);
    }

    public String getName() {
        return name;
    }

    public double getReward() {
        return reward;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares. The order differs from equals, which
        // changes only the hash value, not its consistency with equals.
        return Objects.hash(type, name, rewardType, reward);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
