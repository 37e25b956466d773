package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

@Keep
public class LuckyGiftPondRewardNotify extends BaseNotify<LuckyGiftPondRewardNotify.LuckyGiftPondRewardData> {
    @Keep
    public static class LuckyGiftPondRewardData {
        private TUser user;
        private VoiceRoomBaseInfo room;
        private GiftBaseInfo gift;
        private long diamond;
        private long priority;

        public long getDiamond() {
            return diamond;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        public long getPriority() {
            return priority;
        }

        public VoiceRoomBaseInfo getRoom() {
            return room;
        }

        public TUser getUser() {
            return user;
        }

        public void setDiamond(long diamond) {
            this.diamond = diamond;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public void setPriority(long priority) {
            this.priority = priority;
        }

        public void setRoom(VoiceRoomBaseInfo room) {
            this.room = room;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
