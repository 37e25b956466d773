package com.evdarex.datacenter.http.modules.base.user.common.beans;

import java.util.List;

public class SearchBean {
    private List<SearchBean.UserBean> users;

    public List<SearchBean.UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
