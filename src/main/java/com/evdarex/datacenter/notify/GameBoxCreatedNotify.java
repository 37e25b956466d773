package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

@Keep
public class GameBoxCreatedNotify extends BaseNotify<GameBoxCreatedNotify.GameBoxCreatedData> {
    @Keep
    public static class GameBoxCreatedData {
        private TUser user;
        private VoiceRoomBaseInfo room;
        private GiftBaseInfo gift;
        private int num;
        private long priority;

        public GiftBaseInfo getGift() {
            return gift;
        }

        public int getNum() {
            return num;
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

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public void setNum(int num) {
            this.num = num;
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
