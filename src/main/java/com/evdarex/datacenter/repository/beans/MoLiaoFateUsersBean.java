package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import java.util.List;

/**
 * The users offered as fate (缘分) matches, with their extend info.
 */
public class MoLiaoFateUsersBean {
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    /**
     * userExtend is null when the user has none.
     */
    public static class ItemBean {
        private TUser user;
        private TUserExtendInfo userExtend;

        public TUser getUser() {
            return user;
        }

        public TUserExtendInfo getUserExtend() {
            return userExtend;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public void setUserExtend(TUserExtendInfo userExtend) {
            this.userExtend = userExtend;
        }
    }
}
