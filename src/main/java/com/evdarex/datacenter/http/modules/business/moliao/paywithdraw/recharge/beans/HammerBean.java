package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans;

public class HammerBean {
    private com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.HammerBean.ItemBean[] items;

    public com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.HammerBean.ItemBean[] getItems() {
        return items;
    }

    public static class ItemBean {
        private int num;
        private long id;

        public int getNum() {
            return num;
        }

        public long getId() {
            return id;
        }
    }
}
