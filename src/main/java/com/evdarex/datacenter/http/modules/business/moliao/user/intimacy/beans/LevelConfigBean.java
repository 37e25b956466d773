package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

public class LevelConfigBean {
    private String levels;

    public String getLevels() {
        return levels;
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
