package com.evdarex.datacenter.http.modules.base.user.level.beans;

public class FriendRankBean {
}
