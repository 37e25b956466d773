package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class TaskUsersBean {
    private long[] users;

    public long[] getUsers() {
        return users;
    }
}
