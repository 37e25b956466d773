/*
 * Wraps a list of family members, each with a long exp, a mute flag, an int role and a TUser. The
 * list and the entries are plain mutable beans with no checks.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoFamilyMemberListBean
{
    /**
     * Null until setMembers is called, so callers must guard before iterating.
     */
    private List<MemberBean> members;
    public List<MemberBean> getMembers()
    {
        return members;
    }
    public void setMembers(List<MemberBean> members)
    {
        this.members = members;
    }

    /**
     * Differs from MoLiaoFamilyDetailBean.MemberBean by adding exp and mute, so the two cannot be
     * used in place of each other.
     */
    public static class MemberBean
    {
        private long exp;
        private boolean isMute;
        private int role;
        private TUser user;
        public long getExp()
        {
            return exp;
        }
        public int getRole()
        {
            return role;
        }
        public TUser getUser()
        {
            return user;
        }
        public boolean isMute()
        {
            return isMute;
        }
        public void setExp(long exp)
        {
            this.exp = exp;
        }
        /**
         * Accessors follow the isMute and setMute pattern, not the field name isMute.
         */
        public void setMute(boolean mute)
        {
            isMute = mute;
        }
        public void setRole(int role)
        {
            this.role = role;
        }
        public void setUser(TUser user)
        {
            this.user = user;
        }
    }
}
