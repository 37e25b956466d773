/*
 * Holds a list of guard entries, each pairing a TUser with a rank and an intimacy record whose
 * level comes from LevelConfigBean. The getters and setters only pass references, and nothing here
 * sorts, ranks or validates, so the code that fills items decides both the order and the rank
 * values.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;

import java.util.List;

public class MoLiaoGuardListBean {
    /**
     * Stays null until setItems is called, and getItems returns this same list object, so a caller
     * that changes it changes the bean.
     */
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public static class ItemBean {
        private IntimacyBean intimacy;
        /**
         * rank is a primitive int, so an item whose rank was never set reads as 0.
         */
        private int rank;
        private TUser user;

        public IntimacyBean getIntimacy() {
            return intimacy;
        }

        public int getRank() {
            return rank;
        }

        public TUser getUser() {
            return user;
        }

        public void setIntimacy(IntimacyBean intimacy) {
            this.intimacy = intimacy;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        /**
         * Groups days, intimacy, level and payout for one entry; when unset, the numbers read as 0
         * and level reads as null.
         */
        public static class IntimacyBean {
            private int days;
            private double intimacy;
            private LevelConfigBean.LevelBean level;
            private long payout;

            public int getDays() {
                return days;
            }

            public double getIntimacy() {
                return intimacy;
            }

            public LevelConfigBean.LevelBean getLevel() {
                return level;
            }

            public long getPayout() {
                return payout;
            }

            public void setDays(int days) {
                this.days = days;
            }

            public void setIntimacy(double intimacy) {
                this.intimacy = intimacy;
            }

            public void setLevel(LevelConfigBean.LevelBean level) {
                this.level = level;
            }

            public void setPayout(long payout) {
                this.payout = payout;
            }
        }
    }
}
