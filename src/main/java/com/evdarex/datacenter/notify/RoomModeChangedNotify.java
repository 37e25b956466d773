package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

@Keep
public class RoomModeChangedNotify extends BaseNotify<RoomModeChangedNotify.RoomModeChangedData> {
    @Keep
    public static class RoomModeChangedData {
        private int mode;
        private DetailBean.GameBean game;

        public DetailBean.GameBean getGame() {
            return game;
        }

        public int getMode() {
            return mode;
        }

        public void setGame(DetailBean.GameBean game) {
            this.game = game;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }
}
