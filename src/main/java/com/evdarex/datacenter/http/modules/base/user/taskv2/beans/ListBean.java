/*
 * Holds a list of tasks, where each task pairs its details with the user's reward state and a
 * completed amount. ListBean holds an array of TaskBean. Each TaskBean holds one TaskInfoBean,
 * which in turn holds one RewardBean with experience and red packet amounts. Integer constants on
 * the nested classes give the codes for reward state, period and task type; beyond them there are
 * only plain getters and setters.
 */
package com.evdarex.datacenter.http.modules.base.user.taskv2.beans;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class ListBean {
    /**
     * Null until setTasks is called; getTasks returns this array itself rather than a copy, so
     * element changes made by a caller show up here.
     */
    private TaskBean[] tasks;

    public TaskBean[] getTasks() {
        return tasks;
    }

    public void setTasks(TaskBean[] tasks) {
        this.tasks = tasks;
    }

    @Keep
    public static class TaskBean {
        /**
         * Codes for rewardState; since the field is a plain int, a TaskBean whose state is never
         * set reads 0, which is REWARD_STATE_NOT_RECEIVED.
         */
        public static final int REWARD_STATE_NOT_RECEIVED = 0;
        public static final int REWARD_STATE_RECEIVED = 1;
        private TaskInfoBean taskInfo;
        private int rewardState;//0:未领取 1:已领取
        /**
         * Completed amount, held as a double, the same type as the target field in TaskInfoBean.
         */
        private double completeValue;

        public double getCompleteValue() {
            return completeValue;
        }

        public int getRewardState() {
            return rewardState;
        }

        public TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        public void setCompleteValue(double completeValue) {
            this.completeValue = completeValue;
        }

        public void setRewardState(int rewardState) {
            this.rewardState = rewardState;
        }

        public void setTaskInfo(TaskInfoBean taskInfo) {
            this.taskInfo = taskInfo;
        }

        @Keep
        public static class TaskInfoBean {
            /**
             * Codes for period; a period that is never set reads 0, the same value as PERIOD_ONCE.
             */
            public static final int PERIOD_ONCE = 0;
            public static final int PERIOD_DAY = 1;
            public static final int PERIOD_WEEK = 2;
            public static final int PERIOD_MONTH = 3;
            /**
             * The type codes run from 1 to 15, so a type left at its default of 0 matches none of
             * them.
             */
            public static final int TYPE_CERTIFY = 1;//完成实名认证
            public static final int TYPE_LEVEL = 2;//累加x次等级
            public static final int TYPE_FOCUS_NUM = 3;//累计关注x人
            public static final int TYPE_SEND_NORMAL_GIFT_NUM = 4;//累加送出x个小礼物
            public static final int TYPE_RECEIVE_NORMAL_GIFT_NUM = 5;//累加收礼物计数
            public static final int TYPE_ENTER_ROOM = 6;//累加进入房间多房间计数
            public static final int TYPE_FIRST_RECHARGE = 7;//累加首充计数
            public static final int TYPE_AVATAR_FRAME_NUM = 8;//累加开通装扮计数
            public static final int TYPE_CAR_NUM = 9;//累加开通座驾计数
            public static final int TYPE_GAME_LIKE_NUM = 10;//累加喜欢计数
            public static final int TYPE_GAME_BE_LIKED_NUM = 11;//累加被喜欢计数
            public static final int TYPE_GAME_SING_WIN_NUM = 12;//累加唱歌游戏胜利计数
            public static final int TYPE_GAME_GUESS_WIN_NUM = 13;//累加猜歌游戏胜利计数
            public static final int TYPE_SEND_LARGE_GIFT = 14;//累加送出x个大礼物
            public static final int TYPE_GAME_INVITE = 15;//累加邀请好友玩游戏计数
            private long id;
            private int type;//任务类型
            private int period;
            private double target;
            private String title;
            private String content;
            /**
             * getReward returns null if setReward was never called, so exp and redPacket can only
             * be read when a reward is present.
             */
            private RewardBean reward;

            public String getContent() {
                return content;
            }

            public long getId() {
                return id;
            }

            public int getPeriod() {
                return period;
            }

            public RewardBean getReward() {
                return reward;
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

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setPeriod(int period) {
                this.period = period;
            }

            public void setReward(RewardBean reward) {
                this.reward = reward;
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

            @Keep
            public static class RewardBean {
                /**
                 * Experience is an int while redPacket is a long, so red packet amounts beyond the
                 * int range still fit.
                 */
                private int exp;
                private long redPacket;

                public int getExp() {
                    return exp;
                }

                public long getRedPacket() {
                    return redPacket;
                }

                public void setExp(int exp) {
                    this.exp = exp;
                }

                public void setRedPacket(long redPacket) {
                    this.redPacket = redPacket;
                }
            }

            /**
             * Type, Period and RewardState declare no members and have SOURCE retention, so they
             * exist only in source, are dropped from compiled classes and add no runtime checks.
             */
            @Retention(RetentionPolicy.SOURCE)
            public @interface Type {
            }

            @Retention(RetentionPolicy.SOURCE)
            public @interface Period {
            }
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface RewardState {
        }
    }
}
