package com.evdarex.datacenter.http.modules.base.user.common.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class SearchBean {
    private List<TUser> users;

    public List<TUser> getUsers() {
        return users;
    }
}
