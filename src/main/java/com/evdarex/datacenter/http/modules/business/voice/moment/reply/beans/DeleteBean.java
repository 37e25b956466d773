package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class DeleteBean {
}
