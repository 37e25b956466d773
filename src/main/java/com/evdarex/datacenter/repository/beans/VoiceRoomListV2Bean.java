package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV2Bean;
import java.util.List;

/**
 * The room list grouped by column; the first group (id -1) holds every room.
 */
public class VoiceRoomListV2Bean {
    private List<GroupBean> groups;

    public List<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
    }

    public static class GroupBean {
        private long id;
        private String name;
        private List<ListV2Bean.RoomBean> rooms;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ListV2Bean.RoomBean> getRooms() {
            return rooms;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRooms(List<ListV2Bean.RoomBean> rooms) {
            this.rooms = rooms;
        }
    }
}
