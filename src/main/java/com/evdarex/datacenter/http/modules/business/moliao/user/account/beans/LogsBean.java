package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

public class LogsBean {
    private List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    public static class LogBean {
        private long id;
        private String desc;
        private String transactionName;
        private long time;
        private int afterNum;
        private String name;
        private int num;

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

        public int getAfterNum() {
            return afterNum;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }
    }
}
