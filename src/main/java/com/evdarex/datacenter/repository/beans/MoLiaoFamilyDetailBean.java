/*
 * Describes one family as shown on its detail page: identity (id, IM id, name, portrait,
 * description), a level block, member counts, the owner, the current user's own info from
 * DetailBean, a member list and several flags. Every member is a plain unchecked field. The counts
 * are not derived from the list, and the level numbers are not derived from each other.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;

import java.util.List;

public class MoLiaoFamilyDetailBean
{
    private String desc;
    private boolean isFreeJoin;
    private long id;
    private String imId;
    private LevelBean level;
    /**
     * Not checked against memberNum, so nothing here stops memberNum from exceeding it.
     */
    private int maxMemberNum;
    /**
     * Stored on its own and not kept equal to members.size(). For example, a page of 20 members
     * can sit beside a memberNum of 150.
     */
    private int memberNum;
    private String name;
    private TUser owner;
    private String portrait;
    private boolean isPublic;
    /**
     * Typed as DetailBean.SelfInfoBean, so this bean depends on that class and shares whatever
     * instance the setter receives.
     */
    private DetailBean.SelfInfoBean selfInfo;
    /**
     * Null until set, not an empty list.
     */
    private List<MemberBean> members;
    private boolean isShutUpVisitor;
    private boolean isSigned;
    public String getDesc()
    {
        return desc;
    }
    public long getId()
    {
        return id;
    }
    public String getImId()
    {
        return imId;
    }
    public LevelBean getLevel()
    {
        return level;
    }
    public int getMaxMemberNum()
    {
        return maxMemberNum;
    }
    public int getMemberNum()
    {
        return memberNum;
    }
    public String getName()
    {
        return name;
    }
    public TUser getOwner()
    {
        return owner;
    }
    public String getPortrait()
    {
        return portrait;
    }
    public List<MemberBean> getMembers()
    {
        return members;
    }
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    public void setId(long id)
    {
        this.id = id;
    }
    public void setImId(String imId)
    {
        this.imId = imId;
    }
    public void setLevel(LevelBean level)
    {
        this.level = level;
    }
    public void setMaxMemberNum(int maxMemberNum)
    {
        this.maxMemberNum = maxMemberNum;
    }
    public void setMemberNum(int memberNum)
    {
        this.memberNum = memberNum;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public void setOwner(TUser owner)
    {
        this.owner = owner;
    }
    public void setPortrait(String portrait)
    {
        this.portrait = portrait;
    }
    public void setMembers(List<MemberBean> members)
    {
        this.members = members;
    }
    public DetailBean.SelfInfoBean getSelfInfo()
    {
        return selfInfo;
    }
    public void setSelfInfo(DetailBean.SelfInfoBean selfInfo)
    {
        this.selfInfo = selfInfo;
    }
    public boolean isFreeJoin()
    {
        return isFreeJoin;
    }
    public void setFreeJoin(boolean freeJoin)
    {
        isFreeJoin = freeJoin;
    }
    public boolean isPublic()
    {
        return isPublic;
    }
    /**
     * The parameter is named aPublic because public is a reserved word in Java.
     */
    public void setPublic(boolean aPublic)
    {
        isPublic = aPublic;
    }
    public boolean isShutUpVisitor()
    {
        return isShutUpVisitor;
    }
    public void setShutUpVisitor(boolean shutUpVisitor)
    {
        isShutUpVisitor = shutUpVisitor;
    }
    public boolean isSigned()
    {
        return isSigned;
    }
    public void setSigned(boolean signed)
    {
        isSigned = signed;
    }

    /**
     * One member entry: an int role code and the TUser. The role is stored as given, with no range
     * check.
     */
    public static class MemberBean
    {
        private int role;
        private TUser user;

        public int getRole()
        {
            return role;
        }
        public void setRole(int role)
        {
            this.role = role;
        }
        public TUser getUser()
        {
            return user;
        }
        public void setUser(TUser user)
        {
            this.user = user;
        }
    }


    /**
     * Five numeric level fields set one by one. No relation among exp, nextExp and totalExp, or
     * between level and nextLevel, is enforced or computed here.
     */
    public static class LevelBean
    {

        private long exp;
        private int level;
        private long nextExp;
        private int nextLevel;
        private long totalExp;
        public long getExp()
        {
            return exp;
        }
        public int getLevel()
        {
            return level;
        }
        public long getNextExp()
        {
            return nextExp;
        }
        public int getNextLevel()
        {
            return nextLevel;
        }
        public long getTotalExp()
        {
            return totalExp;
        }
        public void setExp(long exp)
        {
            this.exp = exp;
        }
        public void setLevel(int level)
        {
            this.level = level;
        }
        public void setNextExp(long nextExp)
        {
            this.nextExp = nextExp;
        }
        public void setNextLevel(int nextLevel)
        {
            this.nextLevel = nextLevel;
        }
        public void setTotalExp(long totalExp)
        {
            this.totalExp = totalExp;
        }
    }
}
