/*
 * Wraps a list of rank rows for a family charm ranking, each with a long exp, an int rank and a
 * TUser, all behind unchecked getters and setters.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoFamilyCharmRankListBean
{
    /**
     * Null until set, so iterating before setItems throws.
     */
    private List<ItemBean> items;
    public List<ItemBean> getItems()
    {
        return items;
    }
    public void setItems(List<ItemBean> items)
    {
        this.items = items;
    }

    /**
     * Rank is stored as given and is not computed from exp or from the row's position in the list.
     */
    public static class ItemBean
    {
        private long exp;
        private int rank;
        private TUser user;

        public long getExp()
        {
            return exp;
        }
        public void setExp(long exp)
        {
            this.exp = exp;
        }
        public int getRank()
        {
            return rank;
        }
        public void setRank(int rank)
        {
            this.rank = rank;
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
