package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

public class LogsBean {
    private List<LogsBean.LogBean> logs;

    public List<LogsBean.LogBean> getLogs() {
        return logs;
    }

    public static class LogBean {
        private long id;
        private String desc;
        private String transactionName;
        private long time;
        private int num;
        private int afterNum;
        private String name;

        public long getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public String getTransactionName() {
            return transactionName;
        }

        public long getTime() {
            return time;
        }

        public int getNum() {
            return num;
        }

        public int getAfterNum() {
            return afterNum;
        }

        public String getName() {
            return name;
        }
    }
}
