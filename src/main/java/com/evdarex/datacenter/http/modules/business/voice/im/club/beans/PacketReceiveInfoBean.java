package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class PacketReceiveInfoBean {
    private String sender;
    private String desc;
    private int num;
    private PacketReceiveInfoBean.GiftBean gift;
    private String receivers;

    public String getSender() {
        return sender;
    }

    public String getDesc() {
        return desc;
    }

    public int getNum() {
        return num;
    }

    public PacketReceiveInfoBean.GiftBean getGift() {
        return gift;
    }

    public String getReceivers() {
        return receivers;
    }

    public static class ReceiverBean {
        private PacketReceiveInfoBean.ReceiverBean.UserBean user;
        private long time;
        private int num;

        public PacketReceiveInfoBean.ReceiverBean.UserBean getUser() {
            return user;
        }

        public long getTime() {
            return time;
        }

        public int getNum() {
            return num;
        }

        public static class UserBean {
            private long userId;

            public long getUserId() {
                return userId;
            }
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
