package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

public class ChangeSeatBean {
}
