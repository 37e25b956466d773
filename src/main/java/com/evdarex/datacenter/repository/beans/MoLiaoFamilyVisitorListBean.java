/*
 * Wraps a list of family visitors, each with a mute flag and the TUser, as plain unchecked beans.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoFamilyVisitorListBean
{
    /**
     * Null, not empty, until setVisitors is called.
     */
    private List<VisitorBean> visitors;
    public List<VisitorBean> getVisitors()
    {
        return visitors;
    }
    public void setVisitors(List<VisitorBean> visitors)
    {
        this.visitors = visitors;
    }

    /**
     * Holds only the mute flag and the user. The flag defaults to false and is stored as given.
     */
    public static class VisitorBean
    {
        private boolean isMute;
        private TUser user;
        public boolean isMute()
        {
            return isMute;
        }
        public void setMute(boolean mute)
        {
            isMute = mute;
        }
        public TUser getUser()
        {
            return user;
        }
        public void setUser(TUser user)
        {
            this.user = user;
        }
    }
}
