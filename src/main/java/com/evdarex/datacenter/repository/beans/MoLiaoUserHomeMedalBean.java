/*
 * Holds a count and a list of medals, each wrapping a ConfigBean.MedalBean with a gotten flag.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;

import java.util.List;

public class MoLiaoUserHomeMedalBean {
    /**
     * count is set separately from medals, so it need not equal medals.size(); nothing here keeps
     * the two in step.
     */
    private int count;
    private List<MedalBean> medals;

    public int getCount() {
        return count;
    }

    public List<MedalBean> getMedals() {
        return medals;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMedals(List<MedalBean> medals) {
        this.medals = medals;
    }

    public static class MedalBean {
        /**
         * Defaults to false; the isGotten and setGotten accessors expose it as the bean property
         * gotten.
         */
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
