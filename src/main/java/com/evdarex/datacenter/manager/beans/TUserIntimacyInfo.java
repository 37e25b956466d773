/*
 * Plain record of a user's intimacy score at a given time, together with the set of group names
 * tied to that user.
 */
package com.evdarex.datacenter.manager.beans;

import java.util.Set;

public class TUserIntimacyInfo {
    private long time;
    private long userId;
    /**
     * Despite the singular name this is a set, so it can carry several group names with no
     * duplicates. It stays null until setGroupName is called.
     */
    private Set<String> groupName;
    private double intimacy;
    public long getTime() {
        return time;
    }

    public long getUserId() {
        return userId;
    }

    public Set<String> getGroupName() {
        return groupName;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setGroupName(Set<String> groupName) {
        this.groupName = groupName;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }
}
