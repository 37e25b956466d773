/*
 * Holds a family's settings as seen by the current user: the user's role, description, name,
 * notice, portrait, owner, a count of unhandled applications and several boolean switches. Getters
 * and setters are unchecked and the fields are independent, so keeping them consistent with each
 * other is up to the callers.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoFamilySettingInfoBean
{
    /**
     * Boxed Integer, unlike the int role in the member beans, so null can mean no role was
     * supplied. Unboxing it then throws.
     */
    private Integer role;
    private String desc;
    /**
     * Primitive, so it reads as 0 until set, and a negative value is not rejected.
     */
    private int applyUnhandledNum;
    private boolean isFreeJoin;
    private boolean isPublic;
    private boolean isShutUpVisitor;
    private boolean isTop;
    private String name;
    private String notice;
    private TUser owner;
    private String portrait;
    private boolean isQuiet;
    public Integer getRole()
    {
        return role;
    }
    public String getDesc()
    {
        return desc;
    }
    public int getApplyUnhandledNum()
    {
        return applyUnhandledNum;
    }
    public String getName()
    {
        return name;
    }
    public String getNotice()
    {
        return notice;
    }
    public TUser getOwner()
    {
        return owner;
    }
    public String getPortrait()
    {
        return portrait;
    }
    public void setRole(Integer role)
    {
        this.role = role;
    }
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    public void setApplyUnhandledNum(int applyUnhandledNum)
    {
        this.applyUnhandledNum = applyUnhandledNum;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public void setNotice(String notice)
    {
        this.notice = notice;
    }
    public void setOwner(TUser owner)
    {
        this.owner = owner;
    }
    public void setPortrait(String portrait)
    {
        this.portrait = portrait;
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
     * Named aPublic because public is a Java keyword and cannot be a parameter name.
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
    public boolean isTop()
    {
        return isTop;
    }
    public void setTop(boolean top)
    {
        isTop = top;
    }
    /**
     * Primitive, so a new bean reports false until setQuiet is called.
     */
    public boolean isQuiet()
    {
        return isQuiet;
    }
    public void setQuiet(boolean quiet)
    {
        isQuiet = quiet;
    }
}
