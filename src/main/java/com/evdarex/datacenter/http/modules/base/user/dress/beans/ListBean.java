package com.evdarex.datacenter.http.modules.base.user.dress.beans;

import java.util.List;

public class ListBean {
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        private int type;
        private long endTime;
        private long itemId;
        private boolean isInUse;

        public int getType() {
            return type;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getItemId() {
            return itemId;
        }

        public boolean getIsInUse() {
            return isInUse;
        }
    }
}
