package com.evdarex.datacenter.http.modules.business.voice.room.mic.beans;

public class SeatNumBean {
}
