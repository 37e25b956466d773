/*
 * Parcelable holder for a single ConfigBean.DressBean with an int type and a long endTime. The
 * Parcel constructor reads type, dress and endTime in exactly the order writeToParcel writes them;
 * changing one side without the other misreads every field after the change.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class TypedSeatDressBean implements Parcelable {
    private int type;
    private ConfigBean.DressBean dress;
    private long endTime;

    public TypedSeatDressBean() {}

    private TypedSeatDressBean(Parcel in) {
        type = in.readInt();
        // readParcelable uses DressBean's class loader to find its CREATOR and returns null when
        // null was written.
        dress = in.readParcelable(ConfigBean.DressBean.class.getClassLoader());
        endTime = in.readLong();
    }

    public static final Creator<TypedSeatDressBean> CREATOR = new Creator<TypedSeatDressBean>() {
        @Override
        public TypedSeatDressBean createFromParcel(Parcel in) {
            return new TypedSeatDressBean(in);
        }

        @Override
        public TypedSeatDressBean[] newArray(int size) {
            return new TypedSeatDressBean[size];
        }
    };

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(type);
        // Passes the caller's flags on to the nested dress.
        dest.writeParcelable(dress, flags);
        dest.writeLong(endTime);
    }
}
