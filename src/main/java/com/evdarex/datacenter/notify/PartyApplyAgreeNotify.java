package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

@Keep
public class PartyApplyAgreeNotify extends BaseNotify<PartyApplyAgreeNotify.PartyApplyAgreeData> {
    @Keep
    public static class PartyApplyAgreeData {
        private VoiceRoomBaseInfo party;
        private GiftBaseInfo gift;
        private long coin;

        public long getCoin() {
            return coin;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        public VoiceRoomBaseInfo getParty() {
            return party;
        }

        public void setCoin(long coin) {
            this.coin = coin;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public void setParty(VoiceRoomBaseInfo party) {
            this.party = party;
        }
    }
}
