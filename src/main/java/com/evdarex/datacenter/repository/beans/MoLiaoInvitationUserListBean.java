package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

/**
 * A page of the users invited by the user, with when each joined.
 */
public class MoLiaoInvitationUserListBean {
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public static class ItemBean {
        private long id;
        private TUser user;
        private long time;

        public long getId() {
            return id;
        }

        public TUser getUser() {
            return user;
        }

        public long getTime() {
            return time;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
