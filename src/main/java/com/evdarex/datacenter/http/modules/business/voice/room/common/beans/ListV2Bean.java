package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class ListV2Bean {
    public static class RoomBean {
        private int column;

        public int getColumn() {
            return column;
        }
    }
}
