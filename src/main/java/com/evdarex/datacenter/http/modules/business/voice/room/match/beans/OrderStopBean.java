package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class OrderStopBean {
}
