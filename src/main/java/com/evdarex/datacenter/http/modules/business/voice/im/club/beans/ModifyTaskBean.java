package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class ModifyTaskBean {
}
