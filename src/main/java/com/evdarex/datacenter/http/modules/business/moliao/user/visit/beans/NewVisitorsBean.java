package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

import java.util.List;

public class NewVisitorsBean {
    private int num;
    private List<NewVisitorsBean.UserBean> users;

    public int getNum() {
        return num;
    }

    public List<NewVisitorsBean.UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
