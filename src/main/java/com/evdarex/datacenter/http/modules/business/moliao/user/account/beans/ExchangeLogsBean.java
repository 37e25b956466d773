package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

public class ExchangeLogsBean {
    private List<ExchangeLogsBean.LogBean> logs;

    public List<ExchangeLogsBean.LogBean> getLogs() {
        return logs;
    }

    public static class LogBean {
        private String transactionName;
        private long time;
        private int num;
        private long id;

        public String getTransactionName() {
            return transactionName;
        }

        public long getTime() {
            return time;
        }

        public int getNum() {
            return num;
        }

        public long getId() {
            return id;
        }
    }
}
