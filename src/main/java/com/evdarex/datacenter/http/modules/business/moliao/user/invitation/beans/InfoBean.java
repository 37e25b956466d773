package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

public class InfoBean {
    private String todayUsers;
    private String totalUsers;

    public String getTodayUsers() {
        return todayUsers;
    }

    public String getTotalUsers() {
        return totalUsers;
    }
}
