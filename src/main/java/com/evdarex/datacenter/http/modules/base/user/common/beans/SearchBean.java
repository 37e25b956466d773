package com.evdarex.datacenter.http.modules.base.user.common.beans;

import java.util.List;

public class SearchBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
