/*
 * Carries a table of level-to-experience entries and moves it between Android components through a
 * Parcel. The outer bean writes its array as a typed array, and reads it back through
 * ExpBean.CREATOR, which rebuilds one entry at a time. Each class must read fields in the same
 * order it writes them.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@Keep
public class ConfigsBean implements Parcelable {
    // May be null: writeTypedArray then writes a null marker, and createTypedArray returns null on
    // the read side.
    private ExpBean[] exps;

    public ExpBean[] getExps() {
        return exps;
    }

    public void setExps(ExpBean[] exps) {
        this.exps = exps;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on, so each ExpBean is written with the same flags.
        dest.writeTypedArray(this.exps, flags);
    }

    public ConfigsBean() {
    }

    private ConfigsBean(Parcel in) {
        // Mirrors writeToParcel: the same element CREATOR rebuilds each entry in array order.
        this.exps = in.createTypedArray(ExpBean.CREATOR);
    }

    // The Android framework looks up this field by name to unparcel the class, so it must stay
    // public static and be called CREATOR.
    public static final Creator<ConfigsBean> CREATOR = new Creator<ConfigsBean>() {
        @Override
        public ConfigsBean createFromParcel(Parcel source) {
            return new ConfigsBean(source);
        }

        @Override
        public ConfigsBean[] newArray(int size) {
            return new ConfigsBean[size];
        }
    };

    @Keep
    public static class ExpBean implements Parcelable {
        /**
         * One row of the table, a level and the experience value paired with it.
         */
        private int level;
        private long exp;

        public long getExp() {
            return exp;
        }

        public int getLevel() {
            return level;
        }

        public void setExp(long exp) {
            this.exp = exp;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int level is written before the long exp, and the Parcel constructor reads them
            // in that order.
            dest.writeInt(this.level);
            dest.writeLong(this.exp);
        }

        public ExpBean() {
        }

        private ExpBean(Parcel in) {
            // If the reads were swapped, level would take bytes belonging to exp and both values
            // would come out wrong.
            this.level = in.readInt();
            this.exp = in.readLong();
        }

        /**
         * ConfigsBean's createTypedArray calls this once for each array element.
         */
        public static final Creator<ExpBean> CREATOR = new Creator<ExpBean>() {
            @Override
            public ExpBean createFromParcel(Parcel source) {
                return new ExpBean(source);
            }

            @Override
            public ExpBean[] newArray(int size) {
                return new ExpBean[size];
            }
        };
    }
}
