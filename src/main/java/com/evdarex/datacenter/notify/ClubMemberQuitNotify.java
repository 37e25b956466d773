package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

@Keep
public class ClubMemberQuitNotify extends BaseNotify<ClubMemberQuitNotify.ClubMemberQuitData> {
    @Keep
    public static class ClubMemberQuitData {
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
