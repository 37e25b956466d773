/*
 * Pairs a seat number with a TUser, can be written to and rebuilt from a Parcel, and orders beans
 * by seat number ascending, so a sorted list runs from the lowest seat.
 */
package com.evdarex.sliao.ui.widget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class SendGiftSeatBean implements Parcelable, Comparable<SendGiftSeatBean> {
    private int seatNo;
    private TUser user;
    
    public SendGiftSeatBean()
    {
        
    }

    public int getSeatNo() {
        return seatNo;
    }

    public TUser getUser() {
        return user;
    }

    public void setSeatNo(int seatNo) {
        this.seatNo = seatNo;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here, seat first and then user, must match the read order in the Parcel
        // constructor, or the fields are read back swapped or corrupted.
        dest.writeInt(seatNo);
        dest.writeParcelable(user, flags);
    }

    public SendGiftSeatBean(Parcel in)
    {
        seatNo = in.readInt();
        // TUser's class loader is passed so the nested parcelable user can be unmarshalled; a null
        // user written by writeParcelable is read back as null.
        user = in.readParcelable(TUser.class.getClassLoader());
    }

    public static final Creator<SendGiftSeatBean> CREATOR = new Creator<SendGiftSeatBean>()
    {
        public SendGiftSeatBean createFromParcel(Parcel source)
        {
            return new SendGiftSeatBean(source);
        }

        public SendGiftSeatBean[] newArray(int size)
        {
            return new SendGiftSeatBean[size];
        }
    };

    @Override
    public int compareTo(SendGiftSeatBean o)
    {
        // Explicit comparisons avoid subtraction overflow. For example, seat 3 against seat 5
        // returns -1 and equal seats return 0; a null argument throws when o.seatNo is read.
        if(this.seatNo > o.seatNo)
        {
            return 1;
        }
        if(this.seatNo < o.seatNo)
        {
            return -1;
        }
        return 0;
    }
}
