package com.evdarex.datacenter.http.modules.base.user.dress.beans;

import java.util.List;

public class ListBean {
    private List<ListBean.ItemBean> items;

    public List<ListBean.ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        private int type;
        private long endTime;
        private boolean isInUse;
        private long itemId;

        public int getType() {
            return type;
        }

        public long getEndTime() {
            return endTime;
        }

        public boolean getIsInUse() {
            return isInUse;
        }

        public long getItemId() {
            return itemId;
        }
    }
}
