package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class ListV3Bean {
}
