package com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans;

import java.util.List;

public class ConfigBean {
    private List<ConfigBean.MedalBean> medals;

    public List<ConfigBean.MedalBean> getMedals() {
        return medals;
    }

    public MedalBean getMedalById(Long id) {
        if (id != null && medals != null) {
            for (MedalBean medal : medals) {
                if (medal.getId() == id) {
                    return medal;
                }
            }
        }
        return null;
    }

    public static class MedalBean {
        private String icon;
        private String name;
        private String desc;
        private int sort;
        private int gender;
        private long id;
        private boolean isDefault;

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

        public boolean isDefault() {
            return isDefault;
        }
    }
}
