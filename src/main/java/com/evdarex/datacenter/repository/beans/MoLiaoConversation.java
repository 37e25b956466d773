/*
 * Models one chat conversation as the list shows it: an id, a time, a brief text, an unread count,
 * mute and top flags, the last V2TIMMessage, and either a C2CConversation or a GroupConversation
 * side. Both copy constructors let a caller take a snapshot. The outer copy builds new side
 * objects but keeps the same references for brief, lastMessage and the C2C user and group-name
 * set. Nothing forces exactly one side to be present, and a conversation may hold both, either or
 * neither.
 */
package com.evdarex.datacenter.repository.beans;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.Set;

public class MoLiaoConversation
{
    private String conversationId;
    private C2CConversation c2c;
    private GroupConversation group;
    /**
     * Boxed, so it is null until set. Code that sorts or compares by time must handle null.
     */
    private Long time;
    private CharSequence brief;
    private int unreadNum;
    private boolean isMute;
    private boolean isTop;
    private V2TIMMessage lastMessage;
    /**
     * Leaves c2c and group null, unreadNum at 0 and both flags false.
     */
    public MoLiaoConversation()
    {

    }
    /**
     * Takes a snapshot of a conversation. Passing null throws a NullPointerException on the first
     * getter call.
     */
    public MoLiaoConversation(MoLiaoConversation conversation)
    {
        this.conversationId = conversation.getConversationId();
        // The null check is needed because new C2CConversation(null) would throw as soon as it
        // read info.getUser(). A copied conversation without a C2C side therefore keeps c2c null.
        this.c2c = conversation.getC2c() == null ? null : new C2CConversation(conversation.getC2c());
        // Same guard for the group side, for the same reason.
        this.group = conversation.getGroup() == null ? null : new GroupConversation(conversation.getGroup());
        this.time = conversation.getTime();
        // The CharSequence is shared, not copied, so if the caller passed a mutable sequence,
        // edits to it show in both conversations.
        this.brief = conversation.getBrief();
        this.unreadNum = conversation.getUnreadNum();
        this.isMute = conversation.isMute();
        this.isTop = conversation.isTop();
        // The V2TIMMessage object is shared between the original and the copy.
        this.lastMessage = conversation.getLastMessage();
    }
    public String getConversationId()
    {
        return conversationId;
    }
    public void setConversationId(String conversationId)
    {
        this.conversationId = conversationId;
    }
    public C2CConversation getC2c()
    {
        return c2c;
    }
    public void setC2c(C2CConversation c2c)
    {
        this.c2c = c2c;
    }
    public GroupConversation getGroup()
    {
        return group;
    }
    public void setGroup(GroupConversation group)
    {
        this.group = group;
    }
    public Long getTime()
    {
        return time;
    }
    public void setTime(Long time)
    {
        this.time = time;
    }
    public CharSequence getBrief()
    {
        return brief;
    }
    public void setBrief(CharSequence brief)
    {
        this.brief = brief;
    }
    public int getUnreadNum()
    {
        return unreadNum;
    }
    public void setUnreadNum(int unreadNum)
    {
        this.unreadNum = unreadNum;
    }
    public boolean isMute()
    {
        return isMute;
    }
    public void setMute(boolean mute)
    {
        isMute = mute;
    }
    public boolean isTop()
    {
        return isTop;
    }
    public void setTop(boolean top)
    {
        isTop = top;
    }
    public V2TIMMessage getLastMessage()
    {
        return lastMessage;
    }
    public void setLastMessage(V2TIMMessage lastMessage)
    {
        this.lastMessage = lastMessage;
    }

    /**
     * The one-to-one side of a conversation: the other user, a location string, an online flag, a
     * nullable intimacy value and a set of group names.
     */
    public static class C2CConversation
    {
        private TUser user;
        private String location;
        private boolean isOnline;
        /**
         * Boxed Double, so null is possible and must be checked before unboxing.
         */
        private Double intimacy;
        private Set<String> groupName;
        public C2CConversation()
        {

        }
        /**
         * Shallow copy: user and groupName end up the same objects as in info. Adding to
         * getGroupName() on the copy therefore also changes the original's set.
         */
        public C2CConversation(C2CConversation info)
        {
            this.user = info.getUser();
            this.location = info.getLocation();
            this.isOnline = info.isOnline();
            this.intimacy = info.getIntimacy();
            this.groupName = info.getGroupName();
        }
        public TUser getUser()
        {
            return user;
        }
        public void setUser(TUser user)
        {
            this.user = user;
        }
        public String getLocation()
        {
            return location;
        }
        public void setLocation(String location)
        {
            this.location = location;
        }
        public boolean isOnline()
        {
            return isOnline;
        }
        public void setOnline(boolean online)
        {
            isOnline = online;
        }
        public Double getIntimacy()
        {
            return intimacy;
        }
        public void setIntimacy(Double intimacy)
        {
            this.intimacy = intimacy;
        }
        public Set<String> getGroupName()
        {
            return groupName;
        }
        public void setGroupName(Set<String> groupName)
        {
            this.groupName = groupName;
        }
    }
    /**
     * The group side of a conversation: a numeric id, a name, an avatar string, an int level and
     * an at-mine flag.
     */
    public static class GroupConversation
    {
        private long groupId;
        private String name;
        private String avatar;
        private int level;
        private boolean isAtMine;

        public GroupConversation()
        {

        }
        /**
         * Every field copied here is a primitive or an immutable String, so this copy is fully
         * independent of info.
         */
        public GroupConversation(GroupConversation info)
        {
            this.groupId = info.getGroupId();
            this.name = info.getName();
            this.avatar = info.getAvatar();
            this.level = info.getLevel();
            this.isAtMine = info.isAtMine();
        }
        public long getGroupId()
        {
            return groupId;
        }
        public void setGroupId(long groupId)
        {
            this.groupId = groupId;
        }
        public String getName()
        {
            return name;
        }
        public void setName(String name)
        {
            this.name = name;
        }
        public String getAvatar()
        {
            return avatar;
        }
        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }
        public int getLevel()
        {
            return level;
        }
        public void setLevel(int level)
        {
            this.level = level;
        }
        public boolean isAtMine()
        {
            return isAtMine;
        }
        public void setAtMine(boolean atMine)
        {
            isAtMine = atMine;
        }
    }

}
