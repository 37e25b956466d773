package com.evdarex.datacenter.http.modules.business.moliao.user.level.beans;

import java.util.List;

public class ConfigsBean {
    private List<ExpBean> exps;

    public List<ExpBean> getExps() {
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
        private long exp;
        private String title;
        private Long intimacy;
        private int level;

        public long getExp() {
            return exp;
        }

        public String getTitle() {
            return title;
        }

        public Long getIntimacy() {
            return intimacy;
        }

        public int getLevel() {
            return level;
        }
    }
}
