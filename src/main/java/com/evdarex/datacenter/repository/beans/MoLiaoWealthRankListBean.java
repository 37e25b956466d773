/*
 * Holds wealth ranking entries, each with a TUser, a rank, a long num and a voice clip described
 * by a URL and a duration.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoWealthRankListBean {
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public static class ItemBean {
        /**
         * num is a long, so values above Integer.MAX_VALUE (2147483647) fit without overflow; it
         * defaults to 0.
         */
        private long num;
        private int rank;
        private TUser user;
        /**
         * voice stays null for an item whose setVoice was never called, so any caller of getVoice
         * must allow for null.
         */
        private VoiceBean voice;

        public long getNum() {
            return num;
        }

        public int getRank() {
            return rank;
        }

        public TUser getUser() {
            return user;
        }

        public VoiceBean getVoice() {
            return voice;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public void setVoice(VoiceBean voice) {
            this.voice = voice;
        }

        public static class VoiceBean {
            /**
             * duration is a long with no unit stated here, and url is a plain string that is never
             * checked.
             */
            private long duration;
            private String url;

            public long getDuration() {
                return duration;
            }

            public String getUrl() {
                return url;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
