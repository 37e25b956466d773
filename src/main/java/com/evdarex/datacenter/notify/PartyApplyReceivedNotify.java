package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

@Keep
public class PartyApplyReceivedNotify extends BaseNotify<PartyApplyReceivedNotify.PartyApplyReceivedData> {
    @Keep
    public static class PartyApplyReceivedData {
        private TUser applicant;
        private VoiceRoomBaseInfo party;

        public TUser getApplicant() {
            return applicant;
        }

        public VoiceRoomBaseInfo getParty() {
            return party;
        }

        public void setApplicant(TUser applicant) {
            this.applicant = applicant;
        }

        public void setParty(VoiceRoomBaseInfo party) {
            this.party = party;
        }
    }
}
