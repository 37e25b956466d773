package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class ApplyBean {
}
