package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.base.ClubBaseInfo;

@Keep
public class ClubDismissedNotify extends BaseNotify<ClubDismissedNotify.ClubDismissedData> {
    @Keep
    public static class ClubDismissedData {
        private ClubBaseInfo club;

        public ClubBaseInfo getClub() {
            return club;
        }

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }
    }
}
