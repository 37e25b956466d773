package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

@Keep
public class RoomSeatNumChangedNotify extends BaseNotify<RoomSeatNumChangedNotify.RoomSeatNumChangedData> {
    @Keep
    public static class RoomSeatNumChangedData {
        private DetailBean.SeatBean[] seats;

        public DetailBean.SeatBean[] getSeats() {
            return seats;
        }

        public void setSeats(DetailBean.SeatBean[] seats) {
            this.seats = seats;
        }
    }
}
