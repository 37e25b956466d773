package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class PacketReceiveInfoBean {
    private TUser sender;
    private String desc;
    private int num;
    private ReceiverBean[] receivers;
    private GiftBean gift;

    public TUser getSender() {
        return sender;
    }

    public String getDesc() {
        return desc;
    }

    public int getNum() {
        return num;
    }

    public ReceiverBean[] getReceivers() {
        return receivers;
    }

    public GiftBean getGift() {
        return gift;
    }

    public static class ReceiverBean {
        private long time;
        private int num;
        private TUser user;

        public long getTime() {
            return time;
        }

        public int getNum() {
            return num;
        }

        public TUser getUser() {
            return user;
        }
    }

    public static class GiftBean {
        private long id;
        private int num;
        private int remain;

        public long getId() {
            return id;
        }

        public int getNum() {
            return num;
        }

        public int getRemain() {
            return remain;
        }
    }
}
