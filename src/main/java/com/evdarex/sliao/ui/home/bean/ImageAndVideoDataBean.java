/*
 * Describes one image or video item for a preview viewer through IThumbViewInfo, storing raw image
 * and video paths plus the item's size and on-screen bounds. The getters the viewer calls turn
 * those stored paths into displayable addresses through a PathResolver, which is fetched from
 * ServiceLocator on every call. writeToParcel and the Parcel constructor share one field order so
 * the item can be passed between components.
 */
package com.evdarex.sliao.ui.home.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.config.PathResolver;

import display.ImageOptions;

import com.previewlibrary.enitity.IThumbViewInfo;

import service.ServiceLocator;

/**
 * describe：用户的展示图片及展示视频
 */
public class ImageAndVideoDataBean implements IThumbViewInfo {
    private int width;
    private int height;
    private String iUrl;
    private String vUrl;
    /**
     * Both getBounds and getItemBonds return this Rect, and it stays null until setItemBonds is
     * called.
     */
    private Rect itemBonds;

    public ImageAndVideoDataBean() {
    }


    @Override
    public Rect getBounds() {
        return itemBonds;
    }

    public int getHeight() {
        return height;
    }

    public Rect getItemBonds() {
        return itemBonds;
    }

    @Override
    public String getUrl() {
        // An empty or null iUrl marks a video item, so the thumbnail comes from vUrl; otherwise
        // iUrl goes to buildCropUrl with the screen width and height from ImageOptions.
        PathResolver resolver = ServiceLocator.get(PathResolver.class);
        return TextUtils.isEmpty(iUrl) ? resolver.getThumbnailName(vUrl) : resolver.buildCropUrl(iUrl, ImageOptions.getScreenWidth(), ImageOptions.getScreenHeight());
    }

    @Override
    public String getVideoUrl() {
        return ServiceLocator.get(PathResolver.class).getRemotePath(this.vUrl);
    }

    public int getWidth() {
        return width;
    }

    public String getiUrl() {
        return iUrl;
    }

    public String getvUrl() {
        return vUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setItemBonds(Rect itemBonds) {
        this.itemBonds = itemBonds;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iUrl);
        dest.writeString(this.vUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // The Rect is written with writeParcelable and read back with Rect's class loader, and
        // width and height must sit between the two strings and the Rect on both sides.
        dest.writeParcelable(this.itemBonds, flags);
    }

    public ImageAndVideoDataBean(Parcel in) {
        this.iUrl = in.readString();
        this.vUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.itemBonds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImageAndVideoDataBean> CREATOR = new Parcelable.Creator<ImageAndVideoDataBean>() {
        @Override
        public ImageAndVideoDataBean createFromParcel(Parcel source) {
            return new ImageAndVideoDataBean(source);
        }

        @Override
        public ImageAndVideoDataBean[] newArray(int size) {
            return new ImageAndVideoDataBean[size];
        }
    };
}
