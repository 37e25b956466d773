package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftLogsBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public static class LogBean {
        private TUser senderInfo;
        private TUser receiverInfo;
        private long id;
        private int num;
        private long reward;
        private long income;
        private long time;
        private long giftId;

        public TUser getSenderInfo() {
            return senderInfo;
        }

        public TUser getReceiverInfo() {
            return receiverInfo;
        }

        public long getId() {
            return id;
        }

        public int getNum() {
            return num;
        }

        public long getReward() {
            return reward;
        }

        public long getIncome() {
            return income;
        }

        public long getTime() {
            return time;
        }

        public long getGiftId() {
            return giftId;
        }
    }
}
