package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

public class ManagerRemoveBean {
}
