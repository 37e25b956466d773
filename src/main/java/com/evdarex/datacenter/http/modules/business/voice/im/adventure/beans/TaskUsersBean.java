package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class TaskUsersBean {
    private com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUsersBean.UserBean[] users;

    public com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUsersBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
