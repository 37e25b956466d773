package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;

public class LevelConfigBean {
    private List<LevelBean> levels;

    public List<LevelBean> getLevels() {
        return levels;
    }

    /**
     * The highest level whose intimacy is reached, or null below the first level. levels is read in
     * ascending order.
     */
    public LevelBean getLevelByIntimacy(double intimacy) {
        LevelBean ret = null;
        if (levels != null) {
            for (LevelBean level : levels) {
                if (intimacy >= level.getIntimacy()) {
                    ret = level;
                } else {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * The first level not yet reached, or null at the top level.
     */
    public LevelBean getNextLevelByIntimacy(double intimacy) {
        if (levels != null) {
            for (LevelBean level : levels) {
                if (intimacy < level.getIntimacy()) {
                    return level;
                }
            }
        }
        return null;
    }

    public static class LevelBean {
        private int level;
        private String title;
        private double intimacy;
        private String womanDesc;
        private String manDesc;

        public int getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public double getIntimacy() {
            return intimacy;
        }

        public String getWomanDesc() {
            return womanDesc;
        }

        public String getManDesc() {
            return manDesc;
        }
    }
}
