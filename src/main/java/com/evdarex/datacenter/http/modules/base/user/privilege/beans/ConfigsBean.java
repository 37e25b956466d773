/*
 * Holds two privilege tables, one keyed by level and one by vip, and moves them across Android
 * Parcels. The outer bean writes both arrays with writeTypedArray and reads them back in the same
 * order through each nested class's CREATOR. Each nested bean writes its number, a count and then
 * its int array, and its private constructor reads those fields back in that order, so writer and
 * reader must change together.
 */
package com.evdarex.datacenter.http.modules.base.user.privilege.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ConfigsBean implements Parcelable {
    private LevelPrivilegeBean[] levelPrivileges;
    private VipPrivilegeBean[] vipPrivileges;

    public LevelPrivilegeBean[] getLevelPrivileges() {
        return levelPrivileges;
    }

    public VipPrivilegeBean[] getVipPrivileges() {
        return vipPrivileges;
    }

    public void setLevelPrivileges(LevelPrivilegeBean[] levelPrivileges) {
        this.levelPrivileges = levelPrivileges;
    }

    public void setVipPrivileges(VipPrivilegeBean[] vipPrivileges) {
        this.vipPrivileges = vipPrivileges;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Level privileges must be written before vip privileges because the Parcel constructor
        // reads them in that order; a null array is written as a null marker and comes back as
        // null.
        dest.writeTypedArray(levelPrivileges, flags);
        dest.writeTypedArray(vipPrivileges, flags);
    }

    public ConfigsBean() {
    }

    private ConfigsBean(Parcel in) {
        // createTypedArray calls the nested CREATOR once per element to rebuild each array.
        levelPrivileges = in.createTypedArray(LevelPrivilegeBean.CREATOR);
        vipPrivileges = in.createTypedArray(VipPrivilegeBean.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR by name when it unparcels a ConfigsBean, for
     * example from an Intent or Bundle.
     */
    public static final Creator<ConfigsBean> CREATOR = new Creator<ConfigsBean>() {
        @Override
        public ConfigsBean createFromParcel(Parcel in) {
            return new ConfigsBean(in);
        }

        @Override
        public ConfigsBean[] newArray(int size) {
            return new ConfigsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Keep
    public static class LevelPrivilegeBean implements Parcelable {
        private int level;
        private int[] privileges;

        public int getLevel() {
            return level;
        }

        public int[] getPrivileges() {
            return privileges;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setPrivileges(int[] privileges) {
            this.privileges = privileges;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(level);
            // The count is written even for a null array so the reader can always read it; a null
            // or empty array writes 0 and nothing more.
            dest.writeInt(privileges == null ? 0 : privileges.length);
            if (privileges != null && privileges.length > 0) {
                dest.writeIntArray(privileges);
            }
        }

        public LevelPrivilegeBean() {
        }

        private LevelPrivilegeBean(Parcel in) {
            level = in.readInt();
            int length = in.readInt();
            // The array is sized from the count because readIntArray needs an array of matching
            // length; a count of 0 turns a written null into an empty array, so privileges is
            // never null after unparcelling.
            privileges = new int[length];
            if (length > 0) {
                in.readIntArray(privileges);
            }
        }

        public static final Creator<LevelPrivilegeBean> CREATOR = new Creator<LevelPrivilegeBean>() {
            @Override
            public LevelPrivilegeBean createFromParcel(Parcel in) {
                return new LevelPrivilegeBean(in);
            }

            @Override
            public LevelPrivilegeBean[] newArray(int size) {
                return new LevelPrivilegeBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Keep
    public static class VipPrivilegeBean implements Parcelable {
        private int vip;
        private int[] privileges;

        public int[] getPrivileges() {
            return privileges;
        }

        public int getVip() {
            return vip;
        }

        public void setPrivileges(int[] privileges) {
            this.privileges = privileges;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(vip);
            dest.writeInt(privileges == null ? 0 : privileges.length);
            if (privileges != null && privileges.length > 0) {
                dest.writeIntArray(privileges);
            }
        }

        public VipPrivilegeBean() {
        }

        private VipPrivilegeBean(Parcel in) {
            vip = in.readInt();
            // Same layout as the level bean: vip, the count, then the array only when the count is
            // above 0, so a null array also comes back empty here.
            int length = in.readInt();
            privileges = new int[length];
            if (length > 0) {
                in.readIntArray(privileges);
            }
        }

        public static final Creator<VipPrivilegeBean> CREATOR = new Creator<VipPrivilegeBean>() {
            @Override
            public VipPrivilegeBean createFromParcel(Parcel in) {
                return new VipPrivilegeBean(in);
            }

            @Override
            public VipPrivilegeBean[] newArray(int size) {
                return new VipPrivilegeBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
