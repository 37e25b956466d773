package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomPKPunishmentChangedNotify extends BaseNotify<RoomPKPunishmentChangedNotify.RoomPKPunishmentChangedData> {
    @Keep
    public static class RoomPKPunishmentChangedData {
        private String punish;

        public String getPunish() {
            return punish;
        }

        public void setPunish(String punish) {
            this.punish = punish;
        }
    }
}
