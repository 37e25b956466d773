package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

public class LikeBean {
}
