/*
 * Carries a packet's details: the sender, a count, a description, an expiry flag, a GiftBean block
 * and a MyBean block. It lets the whole structure travel through an Android Parcel. Each of the
 * three classes writes its fields in writeToParcel and reads them back in a private Parcel
 * constructor in exactly the same order, and its CREATOR is what the platform calls to rebuild
 * instances. The outer bean nests the two inner beans and the TUser sender with writeParcelable,
 * so TUser must be Parcelable too.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class PacketInfoBean implements Parcelable {

    @Keep
    public static class GiftBean implements Parcelable {
        private long id;
        private int num;
        private int remain;

        /**
         * The public no-arg constructor lets code build an empty bean and fill it through setters,
         * while the private Parcel constructor serves only CREATOR.
         */
        public GiftBean() {
        }

        public long getId() {
            return id;
        }

        public int getNum() {
            return num;
        }

        public int getRemain() {
            return remain;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        /**
         * Returns 0 because none of the fields holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of writes is the format: id as a long, then num and remain as ints. For
            // example, id 7, num 3, remain 1 becomes long 7, int 3, int 1, and the constructor
            // below must read them back in that order or the values land in the wrong fields.
            dest.writeLong(this.id);
            dest.writeInt(this.num);
            dest.writeInt(this.remain);
        }

        private GiftBean(Parcel in) {
            this.id = in.readLong();
            this.num = in.readInt();
            this.remain = in.readInt();
        }

        /**
         * CREATOR must be public, static and named exactly this, because the Parcel machinery
         * looks it up by that name to unpack a GiftBean.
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

    @Keep
    public static class MyBean implements Parcelable {
        private int num;
        private int income;

        public MyBean() {
        }

        public int getIncome() {
            return income;
        }

        public int getNum() {
            return num;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public void setNum(int num) {
            this.num = num;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes num, then income. MyBean(Parcel) reads them in the same order.
            dest.writeInt(this.num);
            dest.writeInt(this.income);
        }

        private MyBean(Parcel in) {
            this.num = in.readInt();
            this.income = in.readInt();
        }

        /**
         * Same CREATOR contract as GiftBean, for MyBean.
         */
        public static final Creator<MyBean> CREATOR = new Creator<MyBean>() {
            @Override
            public MyBean createFromParcel(Parcel source) {
                return new MyBean(source);
            }

            @Override
            public MyBean[] newArray(int size) {
                return new MyBean[size];
            }
        };
    }

    private TUser sender;
    private int num;
    private String desc;
    private boolean isExpire;
    private GiftBean gift;
    private MyBean my;

    public PacketInfoBean() {
    }

    public String getDesc() {
        return desc;
    }

    public GiftBean getGift() {
        return gift;
    }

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
        isExpire = expire;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class along with its contents, and a null field is
        // written as null and read back as null.
        dest.writeParcelable(this.sender, flags);
        dest.writeInt(this.num);
        dest.writeString(this.desc);
        // The flag goes out as a single byte, 1 for true and 0 for false, and the constructor
        // treats any nonzero byte as true.
        dest.writeByte(this.isExpire ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.gift, flags);
        dest.writeParcelable(this.my, flags);
    }

    private PacketInfoBean(Parcel in) {
        // Each readParcelable is given the class loader of the expected type so that the recorded
        // class can be resolved. The read sequence sender, num, desc, isExpire, gift, my must
        // match writeToParcel.
        this.sender = in.readParcelable(TUser.class.getClassLoader());
        this.num = in.readInt();
        this.desc = in.readString();
        this.isExpire = in.readByte() != 0;
        this.gift = in.readParcelable(GiftBean.class.getClassLoader());
        this.my = in.readParcelable(MyBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PacketInfoBean> CREATOR = new Parcelable.Creator<PacketInfoBean>() {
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
