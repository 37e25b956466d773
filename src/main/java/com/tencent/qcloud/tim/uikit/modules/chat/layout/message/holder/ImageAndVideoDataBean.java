/*
 * Holds a message id and an on-screen rectangle for the preview library's thumbnail interface, and
 * makes them Parcelable. The id is also handed out as the URL.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

public class ImageAndVideoDataBean implements com.previewlibrary.enitity.IThumbViewInfo {

    private String msgId;
    private android.graphics.Rect bounds;

    @Override
    public android.graphics.Rect getBounds() {
        return bounds;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String getUrl() {
        // The message id is returned as the URL; getVideoUrl supplies none.
        return msgId;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    public void setBounds(android.graphics.Rect bounds) {
        this.bounds = bounds;
    }

    public void setMsgId(String url) {
        this.msgId = url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The write order must match the private constructor's read order: id first, then bounds.
        dest.writeString(this.msgId);
        dest.writeParcelable(this.bounds, flags);
    }


    public ImageAndVideoDataBean() {
    }

    private ImageAndVideoDataBean(android.os.Parcel in) {
        this.msgId = in.readString();
        // Rect's class loader is passed so readParcelable can rebuild the Rect; the value may be
        // null if null was written.
        this.bounds = in.readParcelable(android.graphics.Rect.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<ImageAndVideoDataBean> CREATOR = new android.os.Parcelable.Creator<ImageAndVideoDataBean>() {
        @Override
        public ImageAndVideoDataBean createFromParcel(android.os.Parcel source) {
            return new ImageAndVideoDataBean(source);
        }

        @Override
        public ImageAndVideoDataBean[] newArray(int size) {
            return new ImageAndVideoDataBean[size];
        }
    };
}
