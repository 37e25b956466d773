/*
 * Holds sign state: whether the feature is open, how many times signed, whether today is already
 * signed, and a list of InfoBean entries. Each entry has a count, desc, icon, type code and its
 * own signed flag. All fields are plain mutable values.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class SignInfoBean {
    /**
     * Null until setInfos runs; the list reference is stored and returned as given, not copied, so
     * callers share it.
     */
    private List<InfoBean> infos;
    private boolean isFuncOpen;
    private int signCount;
    /**
     * Nothing keeps isTodaySigned consistent with signCount or with the per-entry isSigned flags;
     * each is set independently.
     */
    private boolean isTodaySigned;

    public List<InfoBean> getInfos() {
        return infos;
    }

    public boolean getIsFuncOpen() {
        return isFuncOpen;
    }

    public int getSignCount() {
        return signCount;
    }

    public boolean isTodaySigned() {
        return isTodaySigned;
    }

    public void setInfos(List<InfoBean> infos) {
        this.infos = infos;
    }

    public void setIsFuncOpen(boolean isFuncOpen) {
        this.isFuncOpen = isFuncOpen;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public void setTodaySigned(boolean todaySigned) {
        isTodaySigned = todaySigned;
    }

    public static class InfoBean {
        private int count;
        private String desc;
        private String icon;
        private boolean isSigned;
        private int type;

        public int getCount() {
            return count;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public boolean isSigned() {
            return isSigned;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setSigned(boolean signed) {
            isSigned = signed;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
