package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftLotteryLogsBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public static class LogBean {
        private TUser userInfo;

        public TUser getUserInfo() {
            return userInfo;
        }
    }
}
