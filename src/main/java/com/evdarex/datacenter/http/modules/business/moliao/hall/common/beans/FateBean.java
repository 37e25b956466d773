package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import java.util.List;

public class FateBean {
    private List<com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.FateBean.UserBean> users;

    public List<com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.FateBean.UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
