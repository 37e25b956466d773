package com.evdarex.datacenter.http.modules.base.user.voice.beans;

public class ReportBean {
}
