/*
 * Describes one group record as a flat set of fields plus two nested types: per-member entries
 * holding a user id and a role, and the current user's own role. In both nested types the role is
 * a plain int that is meant to match the ROLE_ constants, which the Role annotation names but does
 * not enforce. Boolean flags use is-prefixed getters and setters that drop the prefix.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@Keep
public class DetailBean {

    private long id;
    private String name;
    private String desc;
    private long ownerId;
    private String portrait;
    private String notice;
    private boolean isPublic;
    private boolean isFreeJoin;
    private boolean isSigned;
    private long exp;
    /**
     * memberNum is stored on its own, and nothing in this class keeps it equal to members.size()
     * or at most maxMemberNum.
     */
    private int memberNum;
    private int maxMemberNum;
    private boolean isShutUpVisitor;
    /**
     * selfInfo and members stay null until they are set, so a caller reading a role must check for
     * null first.
     */
    private SelfInfoBean selfInfo;
    private List<MemberBean> members;
    private String imId;

    public String getDesc() {
        return desc;
    }

    public long getExp() {
        return exp;
    }

    public long getId() {
        return id;
    }

    public String getImId() {
        return imId;
    }

    public int getMaxMemberNum() {
        return maxMemberNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public List<MemberBean> getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getPortrait() {
        return portrait;
    }

    public SelfInfoBean getSelfInfo() {
        return selfInfo;
    }

    public boolean isFreeJoin() {
        return isFreeJoin;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isShutUpVisitor() {
        return isShutUpVisitor;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public void setFreeJoin(boolean freeJoin) {
        isFreeJoin = freeJoin;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public void setMaxMemberNum(int maxMemberNum) {
        this.maxMemberNum = maxMemberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public void setMembers(List<MemberBean> members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setSelfInfo(SelfInfoBean selfInfo) {
        this.selfInfo = selfInfo;
    }

    public void setShutUpVisitor(boolean shutUpVisitor) {
        isShutUpVisitor = shutUpVisitor;
    }

    public void setSigned(boolean aSigned) {
        isSigned = aSigned;
    }

    @Keep
    public static class MemberBean {

        private long userId;
        /**
         * Neither role field carries the Role annotation, so lint does not check them, and an
         * unset role reads as 0, which equals ROLE_OWNER.
         */
        private int role;

        public int getRole() {
            return role;
        }

        public long getUserId() {
            return userId;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    @Keep
    public static class SelfInfoBean {

        private int role;

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }
    }

    public static final int ROLE_OWNER = 0;
    public static final int ROLE_MANAGER = 1;
    public static final int ROLE_MEMBER = 2;

    /**
     * SOURCE retention keeps the annotation out of the compiled class; it only lets lint flag ints
     * other than ROLE_OWNER, ROLE_MANAGER and ROLE_MEMBER wherever a parameter or return value is
     * annotated with it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ROLE_OWNER, ROLE_MANAGER, ROLE_MEMBER})
    public @interface Role {
    }
}
