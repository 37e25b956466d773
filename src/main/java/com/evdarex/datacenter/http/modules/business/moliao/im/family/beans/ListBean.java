package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class ListBean {
    private List<FamilyBean> families;

    public List<FamilyBean> getFamilies() {
        return families;
    }

    public static class FamilyBean {
        private long id;
        private String name;
        private String portrait;
        private long exp;
        private String desc;
        private int memberNum;
        private int maxMemberNum;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public long getExp() {
            return exp;
        }

        public String getDesc() {
            return desc;
        }

        public int getMemberNum() {
            return memberNum;
        }

        public int getMaxMemberNum() {
            return maxMemberNum;
        }
    }
}
