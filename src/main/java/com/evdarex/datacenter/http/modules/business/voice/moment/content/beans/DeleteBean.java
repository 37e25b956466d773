package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class DeleteBean {
}
