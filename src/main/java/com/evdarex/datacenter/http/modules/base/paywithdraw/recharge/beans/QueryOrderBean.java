/*
 * Holds the parsed result of the proxy-recharge order query: an array of orders, each carrying
 * amount, id, serial number, state and time through plain getters and setters. @Keep on both
 * classes tells the Android shrinker to retain them and their members.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class QueryOrderBean {
    /**
     * Stays null until setOrders is called, so readers must handle a missing array as well as an
     * empty one.
     */
    private OrderBean[] orders;

    public OrderBean[] getOrders() {
        return orders;
    }

    public void setOrders(OrderBean[] orders) {
        this.orders = orders;
    }

    @Keep
    public static class OrderBean {
        public static final int STATE_WAIT_PAY = 0;//待付款
        public static final int STATE_PAID = 1;//已付款
        @IntDef({
                STATE_WAIT_PAY,
                STATE_PAID
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {}

        private double amount;//金额
        private long id;//订单id
        private String serialNo;//流水号
        @State
        private int state;//0待付款，1已付款
        private long time;//时间

        public double getAmount() {
            return amount;
        }

        public long getId() {
            return id;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public int getState() {
            return state;
        }

        public long getTime() {
            return time;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
