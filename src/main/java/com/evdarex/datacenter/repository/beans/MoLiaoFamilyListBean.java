package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean;

import java.util.List;

/**
 * A page of the family list, each family with the level worked out from its exp.
 */
public class MoLiaoFamilyListBean {
    private List<FamilyBean> families;

    public List<FamilyBean> getFamilies() {
        return families;
    }

    public void setFamilies(List<FamilyBean> families) {
        this.families = families;
    }

    public static class FamilyBean {
        private long id;
        private String name;
        private String portrait;
        private String desc;
        private long exp;
        private int level;
        private int memberNum;
        private int maxMemberNum;

        /**
         * Copies the family as the server lists it; level comes from the family level config.
         */
        public FamilyBean(ListBean.FamilyBean family, int level) {
            this.id = family.getId();
            this.name = family.getName();
            this.portrait = family.getPortrait();
            this.desc = family.getDesc();
            this.exp = family.getExp();
            this.memberNum = family.getMemberNum();
            this.maxMemberNum = family.getMaxMemberNum();
            this.level = level;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getDesc() {
            return desc;
        }

        public long getExp() {
            return exp;
        }

        public int getLevel() {
            return level;
        }

        public int getMemberNum() {
            return memberNum;
        }

        public int getMaxMemberNum() {
            return maxMemberNum;
        }
    }
}
