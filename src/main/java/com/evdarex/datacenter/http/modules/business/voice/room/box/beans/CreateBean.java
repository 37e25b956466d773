package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class CreateBean {
}
