package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class LevelConfigBean {
    private List<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean.LevelBean> levels;

    public List<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean.LevelBean> getLevels() {
        return levels;
    }

    public static class LevelBean {
        private long exp;
        private int level;

        public long getExp() {
            return exp;
        }

        public int getLevel() {
            return level;
        }
    }
}
