package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.base.ClubBaseInfo;

@Keep
public class ClubApplyRefusedNotify extends BaseNotify<ClubApplyRefusedNotify.ClubApplyRefusedData> {
    @Keep
    public static class ClubApplyRefusedData {
        private ClubBaseInfo club;

        public ClubBaseInfo getClub() {
            return club;
        }

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }
    }
}
