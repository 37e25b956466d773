/*
 * Holds a live-room configuration: a gift array, a notice text, shop ids for gifts, charging and
 * VIP, a pay-coin amount and a PK video layout, all read and written through plain getters and
 * setters. As a Parcelable it can be passed between Android components. writeToParcel flattens the
 * fields in a fixed sequence, and the private Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence. Nested gifts are rebuilt by GiftBean.CREATOR and the video
 * layout by PkVideoBean.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 数据配置实体
 */
@Keep
public class ConfigBean implements Parcelable
{
    /**
     * Each entry is flattened by GiftBean's own writeToParcel; a null array is written as a null
     * marker and is restored as null.
     */
    private GiftBean[] gifts;//礼物列表
    private String notice;//公告
    private int giftShopId;//礼物商店 id
    private int payCoin;//支付金币
    private int chargeShopId;//充值商店 id
    /**
     * May be null; writeParcelable stores the class name with the contents, so the read side
     * restores either null or a PkVideoBean.
     */
    private PkVideoBean pkVideo;//pk 视频
    private int vipShopId;//vip 商店 id

    public int getChargeShopId()
    {
        return chargeShopId;
    }

    public int getGiftShopId()
    {
        return giftShopId;
    }

    public GiftBean[] getGifts()
    {
        return gifts;
    }

    public String getNotice()
    {
        return notice;
    }

    public int getPayCoin()
    {
        return payCoin;
    }

    public PkVideoBean getPkVideo()
    {
        return pkVideo;
    }

    public int getVipShopId()
    {
        return vipShopId;
    }

    public void setChargeShopId(int chargeShopId)
    {
        this.chargeShopId = chargeShopId;
    }

    public void setGiftShopId(int giftShopId)
    {
        this.giftShopId = giftShopId;
    }

    public void setGifts(GiftBean[] gifts)
    {
        this.gifts = gifts;
    }

    public void setNotice(String notice)
    {
        this.notice = notice;
    }

    public void setPayCoin(int payCoin)
    {
        this.payCoin = payCoin;
    }

    public void setPkVideo(PkVideoBean pkVideo)
    {
        this.pkVideo = pkVideo;
    }

    public void setVipShopId(int vipShopId)
    {
        this.vipShopId = vipShopId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedArray(this.gifts, flags);
        dest.writeString(this.notice);
        dest.writeInt(this.giftShopId);
        dest.writeInt(this.payCoin);
        dest.writeInt(this.chargeShopId);
        dest.writeParcelable(this.pkVideo, flags);
        dest.writeInt(this.vipShopId);
    }

    public ConfigBean()
    {
    }

    /**
     * Reads exactly in the sequence writeToParcel wrote: gifts, notice, giftShopId, payCoin,
     * chargeShopId, pkVideo, vipShopId.
     */
    private ConfigBean(Parcel in)
    {
        this.gifts = in.createTypedArray(GiftBean.CREATOR);
        this.notice = in.readString();
        this.giftShopId = in.readInt();
        this.payCoin = in.readInt();
        this.chargeShopId = in.readInt();
        // PkVideoBean's class loader lets the parcel resolve the class name that writeParcelable
        // stored.
        this.pkVideo = in.readParcelable(PkVideoBean.class.getClassLoader());
        this.vipShopId = in.readInt();
    }

    /**
     * Required by Parcelable; createFromParcel routes to the private constructor, and newArray
     * sizes arrays of this type.
     */
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>()
    {
        @Override
        public ConfigBean createFromParcel(Parcel source)
        {
            return new ConfigBean(source);
        }

        @Override
        public ConfigBean[] newArray(int size)
        {
            return new ConfigBean[size];
        }
    };
}
