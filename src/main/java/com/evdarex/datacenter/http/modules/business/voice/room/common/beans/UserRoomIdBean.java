package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserRoomIdBean {
    private RoomIdBean[] roomIds;

    public RoomIdBean[] getRoomIds() {
        return roomIds;
    }

    public static class RoomIdBean {
        private Long roomId;

        public Long getRoomId() {
            return roomId;
        }
    }
}
