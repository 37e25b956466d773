package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

/**
 * The latest new visitors (at most three).
 */
public class MoLiaoNewVisitorsBean {
    private List<TUser> users;

    public List<TUser> getUsers() {
        return users;
    }

    public void setUsers(List<TUser> users) {
        this.users = users;
    }
}
