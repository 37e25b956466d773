/*
 * Describes the task list response for a room: an array of tasks, each pairing status fields
 * (completeValue, rewardState) with a nested TaskInfoBean that holds the task's definition and its
 * reward items. The int constants and IntDef annotations name the allowed period, type and
 * reward-state codes. The fields themselves are plain ints that take whatever the response holds.
 * Only getters and setters, with no logic.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class TaskListBean
{
    /**
     * Period and type codes both start at 0, so 0 means a day period in period but a duration task
     * in type; read each int against its own set.
     */
    public static final int TASK_PERIOD_DAY = 0;
    public static final int TASK_PERIOD_WEEK = 1;
    public static final int TASK_TYPE_DURATION = 0;
    public static final int TASK_TYPE_PAYMENTS_TOTAL = 1;
    public static final int TASK_TYPE_PAYMENTS_NORMAL_GIFT = 2;
    public static final int TASK_TYPE_PAYMENTS_LUCKY_GIFT = 3;
    /**
     * A new TaskBean has rewardState 0, which is REWARD_STATE_NOT_RECEIVE, until it is set.
     */
    public static final int REWARD_STATE_NOT_RECEIVE = 0;
    public static final int REWARD_STATE_RECEIVED = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TASK_PERIOD_DAY, TASK_PERIOD_WEEK})
    public @interface TaskPeriod
    {
    }

    /**
     * Source retention only: lint checks uses that carry the annotation, but the getters and
     * setters here don't, so out-of-range ints pass through.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TASK_TYPE_DURATION, TASK_TYPE_PAYMENTS_TOTAL, TASK_TYPE_PAYMENTS_NORMAL_GIFT, TASK_TYPE_PAYMENTS_LUCKY_GIFT})
    public @interface TaskType
    {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({REWARD_STATE_NOT_RECEIVE, REWARD_STATE_RECEIVED})
    public @interface RewardState
    {
    }

    @Keep
    public static class TaskBean
    {
        @Keep
        public static class TaskInfoBean
        {
            @Keep
            public static class RewardBean
            {
                /**
                 * Each reward item carries a long id and a long num; a task may list several in
                 * its reward array, or none when that array is empty or null.
                 */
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

            private String content;
            private long id;
            /**
             * period holds a TaskPeriod code and type holds a TaskType code, though neither field
             * is annotated.
             */
            private int period;
            private RewardBean[] reward;
            /**
             * target lives in the task definition while completeValue lives in the enclosing
             * TaskBean, so comparing them needs taskInfo to be non-null first.
             */
            private long target;
            private String title;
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
        }

        /**
         * Defaults to 0 until it is set.
         */
        private long completeValue;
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
    }

    /**
     * Null until it is set or filled from a response; getTasks returns this same array, not a
     * copy.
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
}
