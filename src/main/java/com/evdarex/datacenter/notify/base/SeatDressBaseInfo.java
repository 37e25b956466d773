/*
 * Holds one item id with a type code and an end time, and carries them through an Android Parcel.
 * The Parcel constructor reads back exactly the order that writeToParcel writes: an int type, then
 * the long itemId, then the long endTime. CREATOR is how Android rebuilds an instance on the
 * receiving side.
 */
package com.evdarex.datacenter.notify.base;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class SeatDressBaseInfo implements Parcelable {
    private int type;
    private long itemId;
    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public long getItemId() {
        return itemId;
    }

    public int getType() {
        return type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing the order or width of any write here means making the same change in the Parcel
        // constructor, or the later fields read back shifted.
        dest.writeInt(this.type);
        dest.writeLong(this.itemId);
        dest.writeLong(this.endTime);
    }

    public SeatDressBaseInfo() {
    }

    private SeatDressBaseInfo(Parcel in) {
        // Reads mirror the writes in writeToParcel; for type 2, item 7 and end 100, the parcel is
        // int 2, long 7, long 100.
        type = in.readInt();
        itemId = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<SeatDressBaseInfo> CREATOR = new Creator<SeatDressBaseInfo>() {
        @Override
        public SeatDressBaseInfo createFromParcel(Parcel in) {
            return new SeatDressBaseInfo(in);
        }

        @Override
        public SeatDressBaseInfo[] newArray(int size) {
            return new SeatDressBaseInfo[size];
        }
    };
}
