/*
 * Holds a medal list plus gottenNum and totalNum counters, with each entry wrapping a
 * ConfigBean.MedalBean and a gotten flag. Its entry shape matches MoLiaoUserHomeMedalBean, but its
 * nested MedalBean is a separate type, so entries from one cannot go into the other's list.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;

import java.util.List;

public class MoLiaoUserMedalWallBean {
    /**
     * Both counters are set apart from medals, so nothing here ensures that gottenNum matches the
     * entries flagged gotten or that totalNum equals medals.size().
     */
    private int gottenNum;
    private List<MedalBean> medals;
    private int totalNum;

    public int getGottenNum() {
        return gottenNum;
    }

    public List<MedalBean> getMedals() {
        return medals;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setGottenNum(int gottenNum) {
        this.gottenNum = gottenNum;
    }

    public void setMedals(List<MedalBean> medals) {
        this.medals = medals;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public static class MedalBean {
        private boolean isGotten;
        private ConfigBean.MedalBean medal;

        public ConfigBean.MedalBean getMedal() {
            return medal;
        }

        public boolean isGotten() {
            return isGotten;
        }

        public void setGotten(boolean gotten) {
            isGotten = gotten;
        }

        public void setMedal(ConfigBean.MedalBean medal) {
            this.medal = medal;
        }
    }
}
