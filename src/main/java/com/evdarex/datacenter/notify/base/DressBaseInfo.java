/*
 * Holds a type code and a list of item ids, and carries them through an Android Parcel.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order: type,
 * then a count, then the ids. CREATOR is the entry point Android uses to rebuild instances on the
 * receiving side.
 */
package com.evdarex.datacenter.notify.base;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class DressBaseInfo implements Parcelable {
    private long[] itemIds;
    private int type;

    public long[] getItemIds() {
        return itemIds;
    }

    public int getType() {
        return type;
    }

    public void setItemIds(long[] itemIds) {
        this.itemIds = itemIds;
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
        dest.writeInt(this.type);
        // The count goes ahead of the ids so the reader can size its array before filling it. For
        // ids {5, 9} the parcel holds type, 2, then the array.
        dest.writeInt(this.itemIds.length);
        // An empty array writes only type and 0, and the reader stops after the count.
        if (itemIds.length > 0) {
            dest.writeLongArray(this.itemIds);
        }
    }

    public DressBaseInfo() {
    }

    private DressBaseInfo(Parcel in) {
        type = in.readInt();
        int length = in.readInt();
        // For a count of 0 this still gives an empty array, so itemIds is not null after
        // unparcelling.
        itemIds = new long[length];
        if (length > 0) {
            in.readLongArray(itemIds);
        }
    }

    public static final Creator<DressBaseInfo> CREATOR = new Creator<DressBaseInfo>() {
        @Override
        public DressBaseInfo createFromParcel(Parcel in) {
            return new DressBaseInfo(in);
        }

        @Override
        public DressBaseInfo[] newArray(int size) {
            return new DressBaseInfo[size];
        }
    };
}
