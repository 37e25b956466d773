package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class PlayBean {
}
