/*
 * Wraps a list of rank rows for a family wealth ranking, each with a long exp, an int rank and a
 * TUser. It has the same shape as the family charm ranking but is a separate type.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoFamilyWealthRankListBean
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
     * Rank is stored as given and is not derived from exp or from the row's position in items.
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
