package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

public class WeChatBuLog {
    private List<WxBuyLog> logs;

    public List<WxBuyLog> getLogs() {
        return logs;
    }

    public static class WxBuyLog {
        private String userId;
        private String createTime;
        private long income;
        private int state;

        public String getUserId() {
            return userId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public long getIncome() {
            return income;
        }

        public int getState() {
            return state;
        }
    }
}
