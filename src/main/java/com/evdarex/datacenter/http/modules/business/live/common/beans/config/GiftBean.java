/*
 * Describes one gift: a numeric id, a display name, and two strings for its icon and effect
 * settings. It is Parcelable so that it can be carried inside ConfigBean's gift array.
 * writeToParcel and the private Parcel constructor both use the same sequence of one long followed
 * by three strings.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 礼物项目实体
 */
@Keep
public class GiftBean implements Parcelable
{
    /**
     * A long, so writeLong and readLong give it a 64-bit slot in the parcel.
     */
    private long giftId;//礼物 id
    private String name;//礼物名称
    private String icon;//礼物图片配置
    private String effect;//礼物特效配置

    /**
     * 礼物 id
     *
     * @return long
     */
    public long getGiftId()
    {
        return giftId;
    }

    /**
     * 礼物名称
     *
     * @return String
     */
    public String getName()
    {
        return name;
    }

    /**
     * 获取：礼物图片配置
     *
     * @return String
     */
    public String getIcon()
    {
        return icon;
    }

    /**
     * 获取：礼物特效配置
     *
     * @return String
     */
    public String getEffect()
    {
        return effect;
    }

    /**
     * 礼物 id
     *
     */
    public void setGiftId(long giftId)
    {
        this.giftId = giftId;
    }

    /**
     * 礼物名称
     *
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * 设置：礼物图片配置
     *
     */
    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    /**
     * 设置：礼物特效配置
     *
     */
    public void setEffect(String effect)
    {
        this.effect = effect;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The sequence giftId, name, icon, effect must stay identical to GiftBean(Parcel); writeString
     * and readString carry null strings through as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.giftId);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.effect);
    }

    public GiftBean()
    {
    }

    /**
     * Mirrors writeToParcel. Because name, icon and effect are all strings, reading them in
     * another order would silently swap their values without raising any error.
     */
    private GiftBean(Parcel in)
    {
        this.giftId = in.readLong();
        this.name = in.readString();
        this.icon = in.readString();
        this.effect = in.readString();
    }

    /**
     * ConfigBean passes this creator to createTypedArray to rebuild each element of its gift
     * array.
     */
    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>()
    {
        @Override
        public GiftBean createFromParcel(Parcel source)
        {
            return new GiftBean(source);
        }

        @Override
        public GiftBean[] newArray(int size)
        {
            return new GiftBean[size];
        }
    };
}
