package com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans;

import java.util.List;

public class ConfigBean {
    private List<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean> medals;

    public List<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean> getMedals() {
        return medals;
    }

    public static class MedalBean {
        private String icon;
        private String name;
        private String desc;
        private int sort;
        private int gender;
        private long id;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public int getSort() {
            return sort;
        }

        public int getGender() {
            return gender;
        }

        public long getId() {
            return id;
        }
    }
}
