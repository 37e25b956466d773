/*
 * Pairs a stored user entity with a boolean flag that is set through setFcous and read through
 * isFcous; both stay null and false until they are set.
 */
package com.evdarex.sliao.ui.mine.model;

import com.evdarex.datacenter.db.entity.TUser;

public class FollowAndFansBean {
    private TUser user;
    private boolean isFcous;

    public TUser getUser() {
        return user;
    }

    public boolean isFcous() {
        return isFcous;
    }

    public void setFcous(boolean fcous) {
        isFcous = fcous;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
