package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

import java.util.List;

public class NewVisitorsBean {
    private List<UserBean> users;
    private int num;

    public List<UserBean> getUsers() {
        return users;
    }

    public int getNum() {
        return num;
    }

    public static class UserBean {
    }
}
