package com.evdarex.datacenter.http.modules.business.im.groupchat.beans;

public class CanTalkBean {
}
