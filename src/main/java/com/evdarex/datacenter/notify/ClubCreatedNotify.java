package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

@Keep
public class ClubCreatedNotify extends BaseNotify<ClubCreatedNotify.ClubCreatedData> {
    @Keep
    public static class ClubCreatedData {
        private TUser user;
        private ClubBaseInfo club;

        public ClubBaseInfo getClub() {
            return club;
        }

        public TUser getUser() {
            return user;
        }

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
