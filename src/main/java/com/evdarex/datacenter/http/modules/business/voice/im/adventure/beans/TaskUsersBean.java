package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class TaskUsersBean {
    private TaskUsersBean.UserBean[] users;

    public TaskUsersBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
