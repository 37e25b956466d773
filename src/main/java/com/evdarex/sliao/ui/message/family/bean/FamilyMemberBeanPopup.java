/*
 * Mutable holder pairing a TUser with a mute flag, a role and a position; each is read and
 * replaced through plain getters and setters with no checks, and role is a boxed Integer, so it
 * may be null.
 */
package com.evdarex.sliao.ui.message.family.bean;

import com.evdarex.datacenter.db.entity.TUser;

public class FamilyMemberBeanPopup {
    private TUser user;
    private boolean isMute;
    private Integer role;
    private int position;

    public int getPosition() {
        return position;
    }

    public Integer getRole() {
        return role;
    }

    public TUser getUser() {
        return user;
    }

    public boolean isMute() {
        return this.isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
