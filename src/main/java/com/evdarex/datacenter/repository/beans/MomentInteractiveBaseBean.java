package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * One entry of the moment interaction list: who interacted and when. The subclass fixes the type
 * (0 like of a moment, 1 comment, 2 reply to a comment, 3 reply to a reply) and holds the moment,
 * comment or reply concerned.
 */
public abstract class MomentInteractiveBaseBean {
    private final int type;
    private long id;
    private TUser user;
    private long time;

    protected MomentInteractiveBaseBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public TUser getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
