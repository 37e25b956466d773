/*
 * Holds one packet record and makes it Parcelable so it can pass between Android components. The
 * record has a sender, text, an expiry flag, a gift, a part typed as the club
 * PacketInfoBean.MyBean, a task and an int num. writeToParcel and the private Parcel constructor
 * handle the seven fields in one fixed order, because a Parcel carries values by position and not
 * by name. Android rebuilds instances through CREATOR, and otherwise the record is filled through
 * plain setters.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean;

@Keep
public class AdventurePacketInfoBean implements Parcelable {
    private TUser sender;
    private String desc;
    private boolean isExpire;
    private PacketInfoBean.GiftBean gift;
    /**
     * Written fully qualified because the simple name PacketInfoBean already means the class in
     * this package, which the gift field uses.
     */
    private com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my;
    private TaskInfoBean task;

    public TUser getSender() {
        return sender;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(boolean expire) {
        isExpire = expire;
    }

    public PacketInfoBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(PacketInfoBean.GiftBean gift) {
        this.gift = gift;
    }

    public com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean getMy() {
        return my;
    }

    public void setMy(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my) {
        this.my = my;
    }

    public TaskInfoBean getTask() {
        return task;
    }

    public void setTask(TaskInfoBean task) {
        this.task = task;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.desc);
        // The boolean goes out as one byte, 1 or 0; the constructor turns any non-zero byte back
        // into true.
        dest.writeByte(this.isExpire ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.gift, flags);
        dest.writeParcelable(this.my, flags);
        dest.writeParcelable(this.task, flags);
        // num is written last and read last; a new field must be added at the same position on
        // both sides, or every later value is read into the wrong field.
        dest.writeInt(this.num);
    }

    public AdventurePacketInfoBean() {
    }

    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    private AdventurePacketInfoBean(Parcel in) {
        // Reads in exactly the write order; each nested object is given its own class's loader so
        // that its CREATOR can be found.
        this.sender = in.readParcelable(TUser.class.getClassLoader());
        this.desc = in.readString();
        this.isExpire = in.readByte() != 0;
        this.gift = in.readParcelable(PacketInfoBean.GiftBean.class.getClassLoader());
        this.my = in.readParcelable(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean.class.getClassLoader());
        this.task = in.readParcelable(TaskInfoBean.class.getClassLoader());
        this.num = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild single instances and typed arrays.
     */
    public static final Parcelable.Creator<AdventurePacketInfoBean> CREATOR = new Parcelable.Creator<AdventurePacketInfoBean>() {
        @Override
        public AdventurePacketInfoBean createFromParcel(Parcel source) {
            return new AdventurePacketInfoBean(source);
        }

        @Override
        public AdventurePacketInfoBean[] newArray(int size) {
            return new AdventurePacketInfoBean[size];
        }
    };
}
