package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.base.ClubBaseInfo;

@Keep
public class ClubBeRemovedNotify extends BaseNotify<ClubBeRemovedNotify.ClubBeRemovedData> {
    @Keep
    public static class ClubBeRemovedData {
        private ClubBaseInfo club;

        public ClubBaseInfo getClub() {
            return club;
        }

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }
    }
}
