package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class CancelReadyBean {
}
