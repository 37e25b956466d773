package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

@Keep
public class PartyCanceledNotify extends BaseNotify<PartyCanceledNotify.PartyCanceledData> {
    @Keep
    public static class PartyCanceledData {
        private VoiceRoomBaseInfo party;

        public VoiceRoomBaseInfo getParty() {
            return party;
        }

        public void setParty(VoiceRoomBaseInfo party) {
            this.party = party;
        }
    }
}
