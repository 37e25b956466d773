package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class LevelConfigBean {
    private List<LevelBean> levels;

    public List<LevelBean> getLevels() {
        return levels;
    }

    /**
     * The highest level whose exp is reached; below the first level the first level is returned, so
     * callers always get a level.
     */
    public LevelBean getLevelByExp(long exp) {
        LevelBean ret = null;
        if (levels != null) {
            for (LevelBean level : levels) {
                if (ret == null || exp >= level.getExp()) {
                    ret = level;
                } else {
                    break;
                }
            }
        }
        return ret;
    }

    public static class LevelBean {
        private int level;
        private long exp;

        public int getLevel() {
            return level;
        }

        public long getExp() {
            return exp;
        }
    }
}
