package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class RoomsBean {
    private RoomBean[] rooms;

    public RoomBean[] getRooms() {
        return rooms;
    }

    public static class RoomBean {
        private String owner;

        public String getOwner() {
            return owner;
        }
    }
}
