package com.evdarex.datacenter.http.modules.base.user.friend.beans;

public class InFriendBlacklists {
    private boolean inFriendBlacklist;

    public boolean getInFriendBlacklist() {
        return inFriendBlacklist;
    }
}
