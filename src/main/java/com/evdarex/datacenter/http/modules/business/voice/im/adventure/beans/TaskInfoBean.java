/*
 * Holds one integer, punishNum, from the dare task info response and makes it Parcelable.
 * writeToParcel and the private parcel constructor must handle fields in the same order. With one
 * int they match, but every added field needs a write and a read at the same position.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TaskInfoBean implements Parcelable
{
    public static final Creator<TaskInfoBean> CREATOR = new Creator<TaskInfoBean>()
    {
        @Override
        public TaskInfoBean createFromParcel(Parcel in)
        {
            return new TaskInfoBean(in);
        }

        @Override
        public TaskInfoBean[] newArray(int size)
        {
            return new TaskInfoBean[size];
        }
    };

    private int punishNum;

    /**
     * Reached only through CREATOR. It reads exactly the single int that writeToParcel writes.
     */
    private TaskInfoBean(Parcel in)
    {
        punishNum = in.readInt();
    }

    public TaskInfoBean()
    {

    }

    public int getPunishNum()
    {
        return punishNum;
    }

    public void setPunishNum(int punishNum)
    {
        this.punishNum = punishNum;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(punishNum);
    }
}
