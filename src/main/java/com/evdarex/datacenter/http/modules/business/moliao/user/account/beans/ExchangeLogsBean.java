package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

public class ExchangeLogsBean {
    private List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    public static class LogBean {
        private String transactionName;
        private long time;
        private long id;
        private int num;

        public String getTransactionName() {
            return transactionName;
        }

        public long getTime() {
            return time;
        }

        public long getId() {
            return id;
        }

        public int getNum() {
            return num;
        }
    }
}
