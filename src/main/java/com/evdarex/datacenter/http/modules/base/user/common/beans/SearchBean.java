package com.evdarex.datacenter.http.modules.base.user.common.beans;

import java.util.List;

public class SearchBean {
    private List<com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean.UserBean> users;

    public List<com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean.UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
