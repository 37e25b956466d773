package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

/**
 * What each invited user has earned the inviter.
 */
public class MoLiaoInvitationIncomeDetailBean {
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public static class ItemBean {
        private TUser user;
        private int amount;

        public TUser getUser() {
            return user;
        }

        public int getAmount() {
            return amount;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
