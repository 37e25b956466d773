package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import java.util.List;

public class ListV2Bean {
    private List<RoomBean> rooms;

    public List<RoomBean> getRooms() {
        return rooms;
    }

    public static class RoomBean {
        private int column;

        public int getColumn() {
            return column;
        }
    }
}
