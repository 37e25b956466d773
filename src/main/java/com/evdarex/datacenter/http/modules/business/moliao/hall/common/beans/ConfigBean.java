package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class ConfigBean {
    private int giftFemaleDiscount;
    private boolean wechatSwitch;
    private int wechatVideoTimeLimit;
    private int interactionTime;
    private String chatTips;
    private Integer giftTipsLimit;
    private String home;
    private Integer homeIndex;
    private int noticeQueueSize;
    private String smash;
    private int messageStorage;
    private String withdrawRatio;
    private Long browseUserDetailTime;
    private long exchangeShopId;
    private com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean[] gifts;
    private long packetGiftId;
    private int chargeShopId;
    private boolean luckyGiftMinLottery;
    private int unreadMessageCount;
    private String worldChatRoom;
    private String giftVersion;
    private int vipShopId;
    private int giftShopId;
    private long interestingGiftShopId;
    private long luckyGiftShopId;
    private long permanentGiftShopId;

    public int getGiftFemaleDiscount() {
        return giftFemaleDiscount;
    }

    public boolean isWechatSwitch() {
        return wechatSwitch;
    }

    public int getWechatVideoTimeLimit() {
        return wechatVideoTimeLimit;
    }

    public int getInteractionTime() {
        return interactionTime;
    }

    public String getChatTips() {
        return chatTips;
    }

    public Integer getGiftTipsLimit() {
        return giftTipsLimit;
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

    public String getSmash() {
        return smash;
    }

    public int getMessageStorage() {
        return messageStorage;
    }

    public String getWithdrawRatio() {
        return withdrawRatio;
    }

    public Long getBrowseUserDetailTime() {
        return browseUserDetailTime;
    }

    public long getExchangeShopId() {
        return exchangeShopId;
    }

    public com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean[] getGifts() {
        return gifts;
    }

    public long getPacketGiftId() {
        return packetGiftId;
    }

    public int getChargeShopId() {
        return chargeShopId;
    }

    public boolean getLuckyGiftMinLottery() {
        return luckyGiftMinLottery;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public String getWorldChatRoom() {
        return worldChatRoom;
    }

    public String getGiftVersion() {
        return giftVersion;
    }

    public int getVipShopId() {
        return vipShopId;
    }

    public int getGiftShopId() {
        return giftShopId;
    }

    public long getInterestingGiftShopId() {
        return interestingGiftShopId;
    }

    public long getLuckyGiftShopId() {
        return luckyGiftShopId;
    }

    public long getPermanentGiftShopId() {
        return permanentGiftShopId;
    }

    public static class GiftBean {
        private String name;
        private String icon;
        private String effect;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getEffect() {
            return effect;
        }
    }
}
