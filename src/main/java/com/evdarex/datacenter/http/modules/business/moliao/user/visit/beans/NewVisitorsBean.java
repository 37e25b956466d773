package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

import java.util.List;

public class NewVisitorsBean {
    private List<Long> users;
    private int num;

    public List<Long> getUsers() {
        return users;
    }

    public int getNum() {
        return num;
    }
}
