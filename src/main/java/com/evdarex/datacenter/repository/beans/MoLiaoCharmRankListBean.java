/*
 * Carries a ranked list for the charm rank view, one entry per user with a long count, an int
 * rank, the TUser and an optional voice clip. The outer class only wraps the list, and each
 * ItemBean holds its own values. Nothing orders the list or checks that the ranks agree with the
 * counts.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoCharmRankListBean
{
    /**
     * Null until setItems is called, not an empty list, so callers must guard before iterating.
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
     * One row of the list. The rank is stored as given and is not derived from num or from the
     * row's position in items.
     */
    public static class ItemBean
    {
        private long num;
        private int rank;
        private TUser user;
        private VoiceBean voice;

        public long getNum()
        {
            return num;
        }
        public void setNum(long num)
        {
            this.num = num;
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
        public VoiceBean getVoice()
        {
            return voice;
        }
        public void setVoice(VoiceBean voice)
        {
            this.voice = voice;
        }

        /**
         * Has the same shape as MoLiaoExtendUserBean.VoiceBean but is a separate type, so one
         * cannot be assigned to the other without copying the fields.
         */
        public static class VoiceBean
        {
            private long duration;
            private String url;

            public long getDuration()
            {
                return duration;
            }
            public void setDuration(long duration)
            {
                this.duration = duration;
            }
            public String getUrl()
            {
                return url;
            }
            public void setUrl(String url)
            {
                this.url = url;
            }
        }
    }
}
