/*
 * A @Keep data holder for the task list response, nested three levels deep. TaskBean carries a
 * completeValue, a rewardState and a TaskInfoBean. TaskInfoBean carries the task's text, id,
 * period, target, type and a RewardBean array. The int constants at the bottom, grouped by IntDef
 * annotations, name the values for the task type, period and reward-state fields. Those
 * annotations have SOURCE retention, and the fields themselves are plain ints without annotations,
 * so nothing at runtime limits what they hold.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class ListBean
{
    /**
     * Null until setTasks is called. The getter returns this same array reference.
     */
    private TaskBean[] tasks;

    public TaskBean[] getTasks()
    {
        return tasks;
    }

    public void setTasks(TaskBean[] tasks)
    {
        this.tasks = tasks;
    }

    @Keep
    public static class TaskBean
    {
        private long completeValue;
        /**
         * Expected to hold one of the REWARD_STATE constants declared below, though the field is a
         * plain int.
         */
        private int rewardState;
        private TaskInfoBean taskInfo;

        public long getCompleteValue()
        {
            return completeValue;
        }

        public int getRewardState()
        {
            return rewardState;
        }

        public TaskInfoBean getTaskInfo()
        {
            return taskInfo;
        }

        public void setCompleteValue(long completeValue)
        {
            this.completeValue = completeValue;
        }

        public void setRewardState(int rewardState)
        {
            this.rewardState = rewardState;
        }

        public void setTaskInfo(TaskInfoBean taskInfo)
        {
            this.taskInfo = taskInfo;
        }

        @Keep
        public static class TaskInfoBean
        {
            private String content;
            private long id;
            /**
             * Holds one of the TASK_PERIOD constants by convention only, since the field carries
             * no annotation.
             */
            private int period;
            /**
             * Uses the RewardBean nested just below, with only id and num. It is a different class
             * from the beans.RewardBean used as the reward response type by the task Api.
             */
            private RewardBean[] reward;
            private long target;
            private String title;
            /**
             * Holds one of the TASK_TYPE constants by convention only, since the field carries no
             * annotation.
             */
            private int type;

            public String getContent()
            {
                return content;
            }

            public long getId()
            {
                return id;
            }

            public int getPeriod()
            {
                return period;
            }

            public RewardBean[] getReward()
            {
                return reward;
            }

            public long getTarget()
            {
                return target;
            }

            public String getTitle()
            {
                return title;
            }

            public int getType()
            {
                return type;
            }

            public void setContent(String content)
            {
                this.content = content;
            }

            public void setId(long id)
            {
                this.id = id;
            }

            public void setPeriod(int period)
            {
                this.period = period;
            }

            public void setReward(RewardBean[] reward)
            {
                this.reward = reward;
            }

            public void setTarget(long target)
            {
                this.target = target;
            }

            public void setTitle(String title)
            {
                this.title = title;
            }

            public void setType(int type)
            {
                this.type = type;
            }

            /**
             * Only id and num are kept here, with no type, icon or description, unlike the sign-in
             * RewardBean.
             */
            @Keep
            public static class RewardBean
            {
                private long id;
                private long num;

                public long getId()
                {
                    return id;
                }

                public long getNum()
                {
                    return num;
                }

                public void setId(long id)
                {
                    this.id = id;
                }

                public void setNum(long num)
                {
                    this.num = num;
                }
            }
        }
    }

    /**
     * The six task types run from 0 to 5 with no gaps, and there is no unknown value for a type
     * outside that range.
     */
    @IntDef({TASK_TYPE_CERTIFY, TASK_TYPE_LEVEL, TASK_TYPE_FOCUS, TASK_TYPE_SEND_LUCKY_GIFT, TASK_TYPE_SEND_NORMAL_GIFT, TASK_TYPE_EGG })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType{}
    public static final int TASK_TYPE_CERTIFY = 0;//实名认证
    public static final int TASK_TYPE_LEVEL = 1;//达到n级
    public static final int TASK_TYPE_FOCUS = 2;//关注n人
    public static final int TASK_TYPE_SEND_LUCKY_GIFT = 3;//发出n个幸运礼物
    public static final int TASK_TYPE_SEND_NORMAL_GIFT = 4;//发出n个普通礼物
    public static final int TASK_TYPE_EGG = 5;//领取彩蛋n次

    @IntDef({TASK_PERIOD_ONCE, TASK_PERIOD_DAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskPeriod{}
    public final static int TASK_PERIOD_ONCE = 0;//一次有效
    public final static int TASK_PERIOD_DAY = 1;//一天有效

    /**
     * SOURCE retention means this check exists for lint only and is absent from the class at
     * runtime.
     */
    @IntDef({REWARD_STATE_NOT_RECEIVE, REWARD_STATE_RECEIVED })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RewardState{}
    public static final int REWARD_STATE_NOT_RECEIVE = 0;//未领取
    public static final int REWARD_STATE_RECEIVED = 1;//已领取
}
