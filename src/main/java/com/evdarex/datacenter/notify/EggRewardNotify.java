package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

@Keep
public class EggRewardNotify extends BaseNotify<EggRewardNotify.EggRewardData> {
    @Keep
    public static class EggRewardData {
        @Keep
        public static class Reward {
            private long id;
            private int amount;

            public int getAmount() {
                return amount;
            }

            public long getId() {
                return id;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setId(long id) {
                this.id = id;
            }
        }

        private TUser user;
        private VoiceRoomBaseInfo room;
        private Reward[] rewards;
        private long priority;

        public long getPriority() {
            return priority;
        }

        public Reward[] getRewards() {
            return rewards;
        }

        public VoiceRoomBaseInfo getRoom() {
            return room;
        }

        public TUser getUser() {
            return user;
        }

        public void setPriority(long priority) {
            this.priority = priority;
        }

        public void setRewards(Reward[] rewards) {
            this.rewards = rewards;
        }

        public void setRoom(VoiceRoomBaseInfo room) {
            this.room = room;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
