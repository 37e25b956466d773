package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMIncomeNotify extends BaseNotify<MoLiaoIMIncomeNotify.MoLiaoIMIncomeData> {
    @Keep
    public static class MoLiaoIMIncomeData {
        private long pay;
        private long income;

        public long getIncome() {
            return income;
        }

        public long getPay() {
            return pay;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public void setPay(long pay) {
            this.pay = pay;
        }
    }
}
