/*
 * Carries the exp and redPacket amounts of a task reward as a Parcelable.
 */
package com.evdarex.sliao.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * describe：用户完成任务奖励数据
 */
public class UserTaskRewardBean implements Parcelable {

    private int exp;
    private long redPacket;

    public UserTaskRewardBean() {
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exp as an int and then redPacket as a long, and the Parcel constructor reads them
     * back in the same order and widths. Changing either type or the order on one side alone
     * misreads both values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.exp);
        dest.writeLong(this.redPacket);
    }

    public UserTaskRewardBean(Parcel in) {
        this.exp = in.readInt();
        this.redPacket = in.readLong();
    }

    public static final Creator<UserTaskRewardBean> CREATOR = new Creator<UserTaskRewardBean>() {
        @Override
        public UserTaskRewardBean createFromParcel(Parcel source) {
            return new UserTaskRewardBean(source);
        }

        @Override
        public UserTaskRewardBean[] newArray(int size) {
            return new UserTaskRewardBean[size];
        }
    };
}
