package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class ListBean {
    private List<ListBean.FamilyBean> families;

    public List<ListBean.FamilyBean> getFamilies() {
        return families;
    }

    public static class FamilyBean {
        private long id;
        private long exp;
        private String name;
        private String portrait;

        public long getId() {
            return id;
        }

        public long getExp() {
            return exp;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
