package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class BaseInfoBean {
    private List<FamilyBean> families;

    public List<FamilyBean> getFamilies() {
        return families;
    }

    public static class FamilyBean {
        private long id;
        private String name;
        private String portrait;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }
}
