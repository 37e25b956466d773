/*
 * Holds the parsed result of the virtual shop order query: an array of orders, each with id, name,
 * quantity, prices, serial number, state, time and a nested array of item records. The classes
 * only store what they are given through setters; nothing here computes or checks one field
 * against another. @Keep on each of the three classes tells the Android shrinker to retain them
 * and their members.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class QueryOrderBean {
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
        public static final int STATE_CLOSED = 2;//已关闭
        /**
         * Unlike the recharge order bean, this state set adds 2 for closed. As there, the
         * annotation is lint-only and setState stores any int.
         */
        @IntDef({
                STATE_WAIT_PAY,
                STATE_PAID,
                STATE_CLOSED
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {}

        private long id;//订单id
        /**
         * Each ItemBean pairs an int id with a quantity; the array may be null when it was never
         * set.
         */
        private ItemBean[] items;//商品资料
        private String name;//商品名称
        private int num;//商品数量
        private double originalPrice;//商品原价
        private int payCoin;
        private double price;//商品现价
        private String serialNo;//订单号
        @State
        private int state;//订单状态
        private long time;//下单时间
        /**
         * Stored as received; it is not derived here from price and num, so it need not equal
         * price * num.
         */
        private double totalPrice;

        public long getId() {
            return id;
        }

        public ItemBean[] getItems() {
            return items;
        }

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public int getPayCoin() {
            return payCoin;
        }

        public double getPrice() {
            return price;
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

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setItems(ItemBean[] items) {
            this.items = items;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPayCoin(int payCoin) {
            this.payCoin = payCoin;
        }

        public void setPrice(double price) {
            this.price = price;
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

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        @Keep
        public static class ItemBean {
            private int id;
            /**
             * Declared double, whereas OrderBean.num is int, so fractional quantities can be held
             * here.
             */
            private double num;

            public int getId() {
                return id;
            }

            public double getNum() {
                return num;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setNum(double num) {
                this.num = num;
            }
        }
    }
}
