package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

public class ApplyBean {
}
