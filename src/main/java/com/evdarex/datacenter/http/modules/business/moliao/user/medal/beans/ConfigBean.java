package com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans;

import java.util.List;

public class ConfigBean {
    private List<MedalBean> medals;

    public List<MedalBean> getMedals() {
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
        private long id;
        private boolean isDefault;
        private int sort;
        private int gender;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public long getId() {
            return id;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public int getSort() {
            return sort;
        }

        public int getGender() {
            return gender;
        }
    }
}
