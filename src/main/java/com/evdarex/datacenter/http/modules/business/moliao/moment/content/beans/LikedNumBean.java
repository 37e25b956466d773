package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

public class LikedNumBean {
}
