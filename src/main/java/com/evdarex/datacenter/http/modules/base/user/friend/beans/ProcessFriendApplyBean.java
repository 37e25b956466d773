package com.evdarex.datacenter.http.modules.base.user.friend.beans;

public class ProcessFriendApplyBean {
}
