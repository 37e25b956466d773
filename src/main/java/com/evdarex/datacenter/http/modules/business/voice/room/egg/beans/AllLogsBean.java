package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class AllLogsBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public static class LogBean {
        private TUser user;
        private long id;
        private int giftNum;
        private long time;
        private long giftId;

        public TUser getUser() {
            return user;
        }

        public long getId() {
            return id;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public long getTime() {
            return time;
        }

        public long getGiftId() {
            return giftId;
        }
    }
}
