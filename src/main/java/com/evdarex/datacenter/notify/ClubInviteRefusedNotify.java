package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class ClubInviteRefusedNotify extends BaseNotify<ClubInviteRefusedNotify.ClubInviteRefusedData> {
    @Keep
    public static class ClubInviteRefusedData {
        private TUser invitee;

        public TUser getInvitee() {
            return invitee;
        }

        public void setInvitee(TUser invitee) {
            this.invitee = invitee;
        }
    }
}
