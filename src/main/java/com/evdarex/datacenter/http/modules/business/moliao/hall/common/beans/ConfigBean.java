package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBean extends com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean {
    private boolean wechatSwitch;
    private String chatTips;
    private String home;
    private Integer homeIndex;
    private int noticeQueueSize;
    private Boolean smash;
    private Boolean messageStorage;
    private int withdrawRatio;
    private Long browseUserDetailTime;
    private double wechatIntimacy;
    private int giftFemaleDiscount;
    private int wechatVideoTimeLimit;
    private int interactionTime;
    private Integer giftTipsLimit;
    private int unreadMessageCount;
    private long avatarFrameShopId;
    private long publicScreenShopId;
    private long bubbleShopId;
    private long taillightShopId;
    private long carShopId;

    public boolean isWechatSwitch() {
        return wechatSwitch;
    }

    public String getChatTips() {
        return chatTips;
    }

    public String getHome() {
        return home;
    }

    public Integer getHomeIndex() {
        return homeIndex;
    }

    public int getNoticeQueueSize() {
        return noticeQueueSize;
    }

    public Boolean getSmash() {
        return smash;
    }

    public Boolean getMessageStorage() {
        return messageStorage;
    }

    public int getWithdrawRatio() {
        return withdrawRatio;
    }

    public Long getBrowseUserDetailTime() {
        return browseUserDetailTime;
    }

    public int getGiftFemaleDiscount() {
        return giftFemaleDiscount;
    }

    public int getWechatVideoTimeLimit() {
        return wechatVideoTimeLimit;
    }

    public int getInteractionTime() {
        return interactionTime;
    }

    public Integer getGiftTipsLimit() {
        return giftTipsLimit;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public long getAvatarFrameShopId() {
        return avatarFrameShopId;
    }

    public long getPublicScreenShopId() {
        return publicScreenShopId;
    }

    public long getBubbleShopId() {
        return bubbleShopId;
    }

    public long getTaillightShopId() {
        return taillightShopId;
    }

    public long getCarShopId() {
        return carShopId;
    }

    public ConfigBean() {
    }

    protected ConfigBean(Parcel in) {
        super(in);
        wechatSwitch = in.readByte() != 0;
        chatTips = in.readString();
        home = in.readString();
        homeIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        noticeQueueSize = in.readInt();
        smash = (Boolean) in.readValue(Boolean.class.getClassLoader());
        messageStorage = in.readInt() == 1;
        withdrawRatio = in.readInt();
        browseUserDetailTime = (Long) in.readValue(Long.class.getClassLoader());
        wechatIntimacy = in.readDouble();
        giftFemaleDiscount = in.readInt();
        wechatVideoTimeLimit = in.readInt();
        interactionTime = in.readInt();
        giftTipsLimit = (Integer) in.readValue(Integer.class.getClassLoader());
        unreadMessageCount = in.readInt();
        avatarFrameShopId = in.readLong();
        publicScreenShopId = in.readLong();
        bubbleShopId = in.readLong();
        taillightShopId = in.readLong();
        carShopId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (wechatSwitch ? 1 : 0));
        dest.writeString(chatTips);
        dest.writeString(home);
        dest.writeValue(homeIndex);
        dest.writeInt(noticeQueueSize);
        dest.writeValue(smash);
        dest.writeInt(Boolean.TRUE.equals(messageStorage) ? 1 : 0);
        dest.writeInt(withdrawRatio);
        dest.writeValue(browseUserDetailTime);
        dest.writeDouble(wechatIntimacy);
        dest.writeInt(giftFemaleDiscount);
        dest.writeInt(wechatVideoTimeLimit);
        dest.writeInt(interactionTime);
        dest.writeValue(giftTipsLimit);
        dest.writeInt(unreadMessageCount);
        dest.writeLong(avatarFrameShopId);
        dest.writeLong(publicScreenShopId);
        dest.writeLong(bubbleShopId);
        dest.writeLong(taillightShopId);
        dest.writeLong(carShopId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    /**
     * The WeChat offer shows once the intimacy with the other user reaches the configured value; an
     * unknown intimacy never does.
     */
    public boolean canShow(Double intimacy) {
        return intimacy != null && intimacy >= wechatIntimacy;
    }
}
