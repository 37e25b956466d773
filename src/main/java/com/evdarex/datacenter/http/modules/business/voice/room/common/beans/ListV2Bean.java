package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class ListV2Bean {
    public static class RoomBean {
        private String column;

        public String getColumn() {
            return column;
        }
    }
}
