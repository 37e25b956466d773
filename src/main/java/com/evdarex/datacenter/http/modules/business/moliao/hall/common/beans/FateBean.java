package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import java.util.List;

public class FateBean {
    private List<Long> users;

    public List<Long> getUsers() {
        return users;
    }
}
