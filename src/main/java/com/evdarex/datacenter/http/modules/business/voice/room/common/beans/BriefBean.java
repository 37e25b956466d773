package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class BriefBean {
    private DetailBean.SeatBean[] seats;
    private DetailBean.RoomBean room;
    private DetailBean.MyBean my;
    private DetailBean.PKBean pk;
    private DetailBean.PondBean[] ponds;

    public DetailBean.SeatBean[] getSeats() {
        return seats;
    }

    public DetailBean.RoomBean getRoom() {
        return room;
    }

    public DetailBean.MyBean getMy() {
        return my;
    }

    public DetailBean.PKBean getPk() {
        return pk;
    }

    public DetailBean.PondBean[] getPonds() {
        return ponds;
    }
}
