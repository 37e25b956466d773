/*
 * Holds a list of online users in a room. Each UserBean pairs a user with an on-mic flag. The
 * ordering defined by compareTo places on-mic users before all others.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomUserOnlineListBean {

    public static class UserBean implements Comparable<UserBean> {

        private boolean isOnMic;
        private TUser user;

        public boolean getIsOnMic() {
            return isOnMic;
        }

        public TUser getUser() {
            return user;
        }

        public void setIsOnMic(boolean isOnMic) {
            this.isOnMic = isOnMic;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        /**
         * Returns -1 when only this user is on mic, 1 when only the other is, and 0 when the flags
         * match. For example, sorting [off A, on B, off C] yields [on B, off A, off C], because
         * List.sort is stable and keeps the original order among ties. The comparison ignores
         * user, so it is inconsistent with equals.
         */
        @Override
        public int compareTo(UserBean o) {
            return (isOnMic == o.isOnMic) ? 0 : (this.isOnMic ? -1 : 1);
        }
    }

    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }
}
