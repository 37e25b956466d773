/*
 * Plain data holder for a completed task's title, reward amount, reward coin id and receive-reward
 * description. It defines no equals or hashCode, so two instances with identical fields are still
 * unequal and are compared by identity.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoTaskCompleteInfo {

    /**
     * title : 语音签名审核通过领取红包
     * rewardNum : 400.0
     * rewardCoinId : 6
     * receiveRewardDesc : 金币已领取
     */

    private String title;
    /**
     * A double, so amounts such as 400.0 keep any fractional part.
     */
    private double rewardNum;
    private int rewardCoinId;
    private String receiveRewardDesc;


    public String getReceiveRewardDesc() {
        return receiveRewardDesc;
    }

    public int getRewardCoinId() {
        return rewardCoinId;
    }

    public double getRewardNum() {
        return rewardNum;
    }

    public String getTitle() {
        return title;
    }

    public void setReceiveRewardDesc(String receiveRewardDesc) {
        this.receiveRewardDesc = receiveRewardDesc;
    }

    public void setRewardCoinId(int rewardCoinId) {
        this.rewardCoinId = rewardCoinId;
    }

    public void setRewardNum(double rewardNum) {
        this.rewardNum = rewardNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
