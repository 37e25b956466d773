/*
 * A @Keep data holder for the sign-in info response. It holds a feature switch, today's signed
 * flag, a sign count and an array of ConfigBean entries, and each entry lists RewardBean items.
 * @Keep stops code shrinking from stripping or renaming the fields and accessors, which matters if
 * they are filled by name. The getters return the stored arrays and references directly.
 */
package com.evdarex.datacenter.http.modules.base.user.sign.bean;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class InfoBean
{
    /**
     * Left null until setConfigs is called. Callers should not assume an empty array.
     */
    private ConfigBean[] configs;
    private boolean isFuncOpen;
    private boolean isTodaySigned;
    private int signCount;

    public ConfigBean[] getConfigs()
    {
        return configs;
    }

    /**
     * Boolean accessors follow a getIsX/setIsX pattern rather than isX.
     */
    public boolean getIsFuncOpen()
    {
        return isFuncOpen;
    }

    public boolean getIsTodaySigned()
    {
        return isTodaySigned;
    }

    public int getSignCount()
    {
        return signCount;
    }

    public void setConfigs(ConfigBean[] configs)
    {
        this.configs = configs;
    }

    public void setIsFuncOpen(boolean isFuncOpen)
    {
        this.isFuncOpen = isFuncOpen;
    }

    public void setIsTodaySigned(boolean isTodaySigned)
    {
        this.isTodaySigned = isTodaySigned;
    }

    public void setSignCount(int signCount)
    {
        this.signCount = signCount;
    }

    @Keep
    public static class ConfigBean
    {
        private int count;
        /**
         * Null until set, just like configs in the outer class.
         */
        private RewardBean[] reward;

        public int getCount()
        {
            return count;
        }

        public RewardBean[] getReward()
        {
            return reward;
        }

        public void setCount(int count)
        {
            this.count = count;
        }

        public void setReward(RewardBean[] reward)
        {
            this.reward = reward;
        }

        @Keep
        public static class RewardBean
        {
            /**
             * With SOURCE retention the Type annotation only guides lint checks. The type field
             * below is a plain int and is not annotated, so any number can be stored there.
             */
            @IntDef({TYPE_UNKNOWN, TYPE_DIAMOND, TYPE_GIFT, TYPE_DRESS, TYPE_GOLDEN_HAMMER, TYPE_COPPER_HAMMER, TYPE_SILVER_HAMMER })
            @Retention(RetentionPolicy.SOURCE)
            public @interface Type{}
            /**
             * -1 lies outside the 0 to 5 range used by the other type constants.
             */
            public static final int TYPE_UNKNOWN = -1;
            public static final int TYPE_DIAMOND = 0;
            public static final int TYPE_GIFT = 1;
            public static final int TYPE_DRESS = 2;
            public static final int TYPE_GOLDEN_HAMMER = 3;
            public static final int TYPE_COPPER_HAMMER = 4;
            public static final int TYPE_SILVER_HAMMER = 5;

            private String desc;
            private String icon;
            private long id;
            /**
             * lvl and time are boxed, so they can be null when unset, unlike id and num, which
             * default to 0.
             */
            private Integer lvl;
            private long num;
            private Long time;
            private int type;

            public String getDesc()
            {
                return desc;
            }

            public String getIcon()
            {
                return icon;
            }

            public long getId()
            {
                return id;
            }

            public Integer getLvl()
            {
                return lvl;
            }

            public long getNum()
            {
                return num;
            }

            public Long getTime()
            {
                return time;
            }

            public int getType()
            {
                return type;
            }

            public void setDesc(String desc)
            {
                this.desc = desc;
            }

            public void setIcon(String icon)
            {
                this.icon = icon;
            }

            public void setId(long id)
            {
                this.id = id;
            }

            public void setLvl(Integer lvl)
            {
                this.lvl = lvl;
            }

            public void setNum(long num)
            {
                this.num = num;
            }

            public void setTime(Long time)
            {
                this.time = time;
            }

            public void setType(int type)
            {
                this.type = type;
            }
        }
    }
}
