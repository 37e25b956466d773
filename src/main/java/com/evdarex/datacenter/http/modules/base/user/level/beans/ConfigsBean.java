/*
 * Holds the level table as an array of (level, exp) pairs and makes it Parcelable so it can travel
 * between Android components. ConfigsBean writes its array with writeTypedArray and reads it back
 * with createTypedArray using ExpBean.CREATOR. That calls each ExpBean's Parcel constructor, which
 * reads the ints in the order writeToParcel wrote them.
 */
package com.evdarex.datacenter.http.modules.base.user.level.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ConfigsBean implements Parcelable
{
    private ExpBean[] exps;

    public ExpBean[] getExps()
    {
        return exps;
    }

    public void setExps(ExpBean[] exps)
    {
        this.exps = exps;
    }

    @Override
    public int describeContents()
    {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null array is written as a length of -1 and comes back as null from createTypedArray,
        // so null survives the round trip.
        dest.writeTypedArray(exps, flags);
    }

    /**
     * Used to build an empty bean directly. The private Parcel constructor is reached only through
     * CREATOR.
     */
    public ConfigsBean()
    {

    }

    private ConfigsBean(Parcel in)
    {
        exps = in.createTypedArray(ExpBean.CREATOR);
    }

    @Keep
    public static class ExpBean implements Parcelable
    {
        private int level;
        private int exp;

        public int getExp()
        {
            return exp;
        }

        public int getLevel()
        {
            return level;
        }

        public void setExp(int exp)
        {
            this.exp = exp;
        }

        public void setLevel(int level)
        {
            this.level = level;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // This order must match the reads in the Parcel constructor. Swapping one side would
            // turn level 2, exp 300 into level 300, exp 2 with no error.
            dest.writeInt(level);
            dest.writeInt(exp);
        }

        public ExpBean()
        {

        }

        private ExpBean(Parcel in)
        {
            level = in.readInt();
            exp = in.readInt();
        }

        /**
         * Parcel finds the creator through a public static final field named CREATOR, so this name
         * and these modifiers are required.
         */
        public static final Parcelable.Creator<ExpBean> CREATOR = new Parcelable.Creator<ExpBean>()
        {
            @Override
            public ExpBean createFromParcel(Parcel source)
            {
                return new ExpBean(source);
            }

            @Override
            public ExpBean[] newArray(int size)
            {
                return new ExpBean[size];
            }
        };
    }

    /**
     * Used by the system, and by any parent that reads this bean from a Parcel, to rebuild it and
     * size arrays of it.
     */
    public static final Parcelable.Creator<ConfigsBean> CREATOR = new Parcelable.Creator<ConfigsBean>()
    {
        @Override
        public ConfigsBean createFromParcel(Parcel source)
        {
            return new ConfigsBean(source);
        }

        @Override
        public ConfigsBean[] newArray(int size)
        {
            return new ConfigsBean[size];
        }
    };
}
