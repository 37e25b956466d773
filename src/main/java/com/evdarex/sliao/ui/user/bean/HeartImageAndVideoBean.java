package com.evdarex.sliao.ui.user.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import com.previewlibrary.enitity.IThumbViewInfo;

import app.config.PathResolver;
import service.ServiceLocator;

/**
 * One picture or video (type 3) of the full-screen preview, with the bounds of its thumbnail, its
 * like count and whether the viewer liked it. localUrl marks an iUrl that is a local file path;
 * other urls are the file server's keys (or addresses), which the preview loads from the file server.
 */
public class HeartImageAndVideoBean implements IThumbViewInfo {
    private long id;
    private int type;
    private String iUrl;
    private String vUrl;
    private boolean localUrl;
    private Rect itemBonds;
    private int thumbNum;
    private boolean selfIsLike;

    public HeartImageAndVideoBean() {
    }

    protected HeartImageAndVideoBean(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        iUrl = in.readString();
        vUrl = in.readString();
        localUrl = in.readByte() != 0;
        itemBonds = in.readParcelable(Rect.class.getClassLoader());
        thumbNum = in.readInt();
        selfIsLike = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getiUrl() {
        return iUrl;
    }

    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    public boolean isLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(boolean localUrl) {
        this.localUrl = localUrl;
    }

    public void setItemBonds(Rect itemBonds) {
        this.itemBonds = itemBonds;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public boolean isSelfIsLike() {
        return selfIsLike;
    }

    public void setSelfIsLike(boolean selfIsLike) {
        this.selfIsLike = selfIsLike;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(iUrl);
        dest.writeString(vUrl);
        dest.writeByte((byte) (localUrl ? 1 : 0));
        dest.writeParcelable(itemBonds, flags);
        dest.writeInt(thumbNum);
        dest.writeByte((byte) (selfIsLike ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HeartImageAndVideoBean> CREATOR = new Creator<HeartImageAndVideoBean>() {
        @Override
        public HeartImageAndVideoBean createFromParcel(Parcel in) {
            return new HeartImageAndVideoBean(in);
        }

        @Override
        public HeartImageAndVideoBean[] newArray(int size) {
            return new HeartImageAndVideoBean[size];
        }
    };

    @Override
    public String getUrl() {
        return localUrl ? iUrl : ServiceLocator.get(PathResolver.class).buildResizedUrl(iUrl, 0, 0, "fill");
    }

    @Override
    public Rect getBounds() {
        return itemBonds;
    }

    @Override
    public String getVideoUrl() {
        return localUrl ? vUrl : ServiceLocator.get(PathResolver.class).buildResizedUrl(vUrl, 0, 0, "fill");
    }
}
