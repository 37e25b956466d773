package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

/**
 * The room's blacklisted users followed by its online users, each marked black or not.
 */
public class VoiceRoomBlackListWithOnlineUserListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }

    public static class UserBean {
        private TUser user;
        private boolean isBlack;

        public TUser getUser() {
            return user;
        }

        public boolean getIsBlack() {
            return isBlack;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }
    }
}
