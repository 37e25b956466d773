package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class PKPunishContentBean {
}
