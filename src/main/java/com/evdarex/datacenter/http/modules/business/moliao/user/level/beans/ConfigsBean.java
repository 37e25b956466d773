package com.evdarex.datacenter.http.modules.business.moliao.user.level.beans;

import java.util.List;

public class ConfigsBean {
    private List<ConfigsBean.ExpBean> exps;

    public List<ConfigsBean.ExpBean> getExps() {
        return exps;
    }

    public ExpBean getLevelConfig(int level) {
        if (exps != null) {
            for (ExpBean exp : exps) {
                if (exp.getLevel() == level) {
                    return exp;
                }
            }
        }
        return null;
    }

    public static class ExpBean {
        private int level;
        private long exp;
        private String title;
        private double intimacy;

        public int getLevel() {
            return level;
        }

        public long getExp() {
            return exp;
        }

        public String getTitle() {
            return title;
        }

        public double getIntimacy() {
            return intimacy;
        }
    }
}
