/*
 * Carries layout numbers for a PK video: the video's width and height, and an image's Y coordinate
 * and height. It is Parcelable so that it can travel inside ConfigBean. The four ints are written
 * and read as width, height, imgY, imgHeight, which differs from the order the fields are declared
 * in.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * PK视频配置
 */
@Keep
public class PkVideoBean implements Parcelable
{
    private int imgY;//图片Y轴坐标
    private int width;//视频宽
    private int height;//视频高
    private int imgHeight;//图片高度

    public int getHeight()
    {
        return height;
    }

    public int getImgHeight()
    {
        return imgHeight;
    }

    public int getImgY()
    {
        return imgY;
    }

    public int getWidth()
    {
        return width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setImgHeight(int imgHeight)
    {
        this.imgHeight = imgHeight;
    }

    public void setImgY(int imgY)
    {
        this.imgY = imgY;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public PkVideoBean()
    {
    }

    /**
     * All four values are ints, so an order mismatch with writeToParcel would go unnoticed; for
     * example, a written width of 720 would land in imgY.
     */
    private PkVideoBean(Parcel in)
    {
        this.width = in.readInt();
        this.height = in.readInt();
        this.imgY = in.readInt();
        this.imgHeight = in.readInt();
    }

    /**
     * Used when ConfigBean's readParcelable rebuilds the nested pkVideo object.
     */
    public static final Creator<PkVideoBean> CREATOR = new Creator<PkVideoBean>()
    {
        @Override
        public PkVideoBean createFromParcel(Parcel source)
        {
            return new PkVideoBean(source);
        }

        @Override
        public PkVideoBean[] newArray(int size)
        {
            return new PkVideoBean[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * This order must match the Parcel constructor, not the field declarations above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.imgY);
        dest.writeInt(this.imgHeight);
    }
}
