package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean;

/**
 * Packet info passed between Android components in a Parcel. The private constructor must read
 * fields in the same order writeToParcel writes them, or every later field is read wrong.
 */
public class PacketInfoBean implements Parcelable {
    private TUser sender;
    private String desc;
    private boolean isExpire;
    private GiftBean gift;
    private MyBean my;
    private int num;

    public String getDesc() {
        return desc;
    }

    public GiftBean getGift() {
        return gift;
    }

    /**
     * Named getIsExpire/setIsExpire, so bean mappers see the property as isExpire rather than
     * expire.
     */
    public boolean getIsExpire() {
        return isExpire;
    }

    public MyBean getMy() {
        return my;
    }

    public int getNum() {
        return num;
    }

    public TUser getSender() {
        return sender;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public void setIsExpire(boolean expire) {
        this.isExpire = expire;
    }

    public void setMy(MyBean my) {
        this.my = my;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    @Keep
    public static class GiftBean implements Parcelable {
        private ConfigBean.GiftBean gift;
        private int num;
        private int remain;

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public int getNum() {
            return num;
        }

        public int getRemain() {
            return remain;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        /**
         * Describe the kinds of special objects contained in this Parcelable
         * instance's marshaled representation. For example, if the object will
         * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
         * the return value of this method must include the
         * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
         *
         * @return a bitmask indicating the set of special object types marshaled
         * by this Parcelable object instance.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Flatten this object in to a Parcel.
         *
         * @param dest  The Parcel in which the object should be written.
         * @param flags Additional flags about how the object should be written.
         *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is gift, num, remain; the constructor reads them back in that order.
            dest.writeParcelable(this.gift, flags);
            dest.writeInt(this.num);
            dest.writeInt(this.remain);
        }

        public GiftBean() {
        }

        private GiftBean(Parcel in) {
            // Passing ConfigBean.GiftBean's class loader lets the nested Parcelable class be found
            // while unparcelling.
            this.gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
            this.num = in.readInt();
            this.remain = in.readInt();
        }

        /**
         * Parcel finds this by name, so it must stay public static final and be called CREATOR.
         */
        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel source) {
                return new GiftBean(source);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.desc);
        // The boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isExpire ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.gift, flags);
        dest.writeParcelable(this.my, flags);
        dest.writeInt(this.num);
    }

    public PacketInfoBean() {
    }

    /**
     * Reads sender, desc, isExpire, gift, my and num in the order they were written. A null parcelable
     * field is written as a null marker and read back as null.
     */
    private PacketInfoBean(Parcel in) {
        this.sender = in.readParcelable(TUser.class.getClassLoader());
        this.desc = in.readString();
        this.isExpire = in.readByte() != 0;
        this.gift = in.readParcelable(GiftBean.class.getClassLoader());
        this.my = in.readParcelable(MyBean.class.getClassLoader());
        this.num = in.readInt();
    }

    /**
     * Parcel finds this by name, so it must stay public static final and be called CREATOR.
     */
    public static final Creator<PacketInfoBean> CREATOR = new Creator<PacketInfoBean>() {
        @Override
        public PacketInfoBean createFromParcel(Parcel source) {
            return new PacketInfoBean(source);
        }

        @Override
        public PacketInfoBean[] newArray(int size) {
            return new PacketInfoBean[size];
        }
    };
}
