/*
 * Plain getter/setter record that links a user id to a group name and a time value.
 */
package com.evdarex.datacenter.manager.beans;

/**
 * 用户所属分组信息实体类
 */
public class TUserGroupInfo {
    /**
     * 分组名称
     */
    private String groupName;
    /**
     * Boxed Long, unlike the primitive userId, so time can be null when unset while userId
     * defaults to 0.
     */
    private Long time;
    private long userId;

    public String getGroupName() {
        return groupName;
    }

    public Long getTime() {
        return time;
    }

    public long getUserId() {
        return userId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
