/*
 * Groups task items into three lists, held in final fields that are set once by the constructor.
 * Each list holds ItemBean entries with progress, target and reward data. Equality of the outer
 * bean calls List.equals on each list, which compares elements in order using ItemBean.equals. Two
 * beans are therefore equal only when every list holds the same items in the same order. ItemBean
 * stays mutable through its setters, so a bean's equality and hash can change after it is stored
 * in a hash-based collection.
 */
package com.evdarex.datacenter.manager.task;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

/**
 * 任务详情
 */
public class MoLiaoTaskInfoBean {
    /**
     * The references are final, so the lists cannot be replaced. Their contents can still change
     * through the list objects that the getters hand out.
     */
    private final List<ItemBean> once;
    private final List<ItemBean> daily;
    private final List<ItemBean> weekly;

    /**
     * Stores the given lists as they are, with no copy and no null check. A null list stays null,
     * and its getter then returns null.
     */
    public MoLiaoTaskInfoBean(List<ItemBean> once, List<ItemBean> daily, List<ItemBean> weekly) {
        this.once = once;
        this.daily = daily;
        this.weekly = weekly;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MoLiaoTaskInfoBean that = (MoLiaoTaskInfoBean) o;
        // Objects.equals treats two null lists as equal and treats a null list as different from
        // an empty one.
        return Objects.equals(once, that.once) &&
                Objects.equals(daily, that.daily) &&
                Objects.equals(weekly, that.weekly);
    }

    public List<ItemBean> getDaily() {
        return daily;
    }

    public List<ItemBean> getOnce() {
        return once;
    }

    public List<ItemBean> getWeekly() {
        return weekly;
    }

    @Override
    public int hashCode() {
        // Hashes the same three lists that equals compares. List.hashCode walks every ItemBean, so
        // its cost grows with the number of items.
        return Objects.hash(once, daily, weekly);
    }

    /**
     * Static nested item class, so instances exist without an outer MoLiaoTaskInfoBean.
     */
    public static class ItemBean {
        /**
         * The same 0, 1 and 2 values as MoLiaoMessageTaskInfo's STATE_ constants, declared again
         * here for items.
         */
        public static final int STATE_NOT_COMPLETE = 0;
        public static final int STATE_NOT_RECEIVE = 1;
        public static final int STATE_RECEIVED = 2;

        /**
         * id : 123
         * type : 123
         * title : 123
         * content : 123
         * reward : {"coin":123,"equals":false,"cash":123,"exp":123,"anchorIntegral":123,"mask":123,"insurance":123,"voiceTicket":123,"cashback":123,"luckyValue":123,"invalidTime":123,"watchInvitationCode":123}
         * rewardDesc : 123
         * state : 123
         * target : 123
         * completeValue : 123
         * deadline : 123
         * rewardNum : 123
         */

        private long id;
        private int type;
        private String title;
        private String content;
        /**
         * The reward type is reused from ListV2Bean's nested RewardBean. Equality and hashing here
         * therefore depend on how that class defines its own equals and hashCode.
         */
        private ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward;
        private String rewardDesc;
        private int state;
        /**
         * Both target and completeValue are doubles, so fractional values are kept. In equals they
         * are compared with Double.compare rather than ==.
         */
        private double target;
        private double completeValue;
        private long deadline;
        /**
         * A long, so unlike the double reward fields elsewhere it holds whole numbers only; a
         * value such as 400.5 cannot be stored.
         */
        private long rewardNum;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ItemBean itemBean = (ItemBean) o;
            // Compares every field: the primitives with == or Double.compare, and the object
            // fields with Objects.equals. A null title, content, reward or rewardDesc therefore
            // matches only null.
            return id == itemBean.id &&
                    type == itemBean.type &&
                    state == itemBean.state &&
                    Double.compare(itemBean.target, target) == 0 &&
                    Double.compare(itemBean.completeValue, completeValue) == 0 &&
                    deadline == itemBean.deadline &&
                    rewardNum == itemBean.rewardNum &&
                    Objects.equals(title, itemBean.title) &&
                    Objects.equals(content, itemBean.content) &&
                    Objects.equals(reward, itemBean.reward) &&
                    Objects.equals(rewardDesc, itemBean.rewardDesc);
        }

        public double getCompleteValue() {
            return completeValue;
        }

        public String getContent() {
            return content;
        }

        public long getDeadline() {
            return deadline;
        }

        public long getId() {
            return id;
        }

        public ListV2Bean.TaskBean.TaskInfoBean.RewardBean getReward() {
            return reward;
        }

        public String getRewardDesc() {
            return rewardDesc;
        }

        public long getRewardNum() {
            return rewardNum;
        }

        public int getState() {
            return state;
        }

        public double getTarget() {
            return target;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        @Override
        public int hashCode() {
            // Covers the same eleven fields as equals, so equal items hash alike.
            return Objects.hash(id, type, title, content, reward, rewardDesc, state, target, completeValue, deadline,
                    rewardNum);
        }

        public void setCompleteValue(double completeValue) {
            this.completeValue = completeValue;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setReward(ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward) {
            this.reward = reward;
        }

        public void setRewardDesc(String rewardDesc) {
            this.rewardDesc = rewardDesc;
        }

        public void setRewardNum(long rewardNum) {
            this.rewardNum = rewardNum;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTarget(double target) {
            this.target = target;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Source-only marker for lint checks on ints meant to hold one of the three STATE_ values.
         * The fields and setters here do not carry it.
         */
        @IntDef({
                STATE_NOT_COMPLETE,
                STATE_NOT_RECEIVE,
                STATE_RECEIVED
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {
        }


    }
}
