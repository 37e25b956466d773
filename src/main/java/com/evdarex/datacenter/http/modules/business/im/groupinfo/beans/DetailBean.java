/*
 * Holds one group's detail record: name, description, picture, notice with its author and time,
 * owner, managers, members and a few mode flags, each reachable through plain getters and setters.
 * toTIMGroup copies four of these fields into a TIMGroup, and the nested Position annotation names
 * the four ints allowed for a member's role in the group.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class DetailBean{

    private String desc;
    private long groupId;
    private String groupName;
    private String groupNotice;
    private String groupPic;
    private String hxGroupId;
    /**
     * Both arrays are stored and returned by reference with no copy, so a caller that edits the
     * array from getManagerIds or getMemberIds changes this bean too.
     */
    private long[] managerIds;
    private long[] memberIds;
    /**
     * Nothing here keeps memberNum in step with memberIds.length; the two are set independently.
     */
    private int memberNum;
    /**
     * noticeTime and noticeUserId are boxed Long so they can be null, while the primitive fields
     * fall back to 0 or false when never set.
     */
    private Long noticeTime;
    private Long noticeUserId;
    private long ownerId;
    private boolean privateMode;
    private boolean privilegeOpen;
    private boolean quietAll;

    public String getDesc(){
        return desc;
    }

    public long getGroupId(){
        return groupId;
    }

    public String getGroupName(){
        return groupName;
    }

    public String getGroupNotice(){
        return groupNotice;
    }

    public String getGroupPic(){
        return groupPic;
    }

    public String getHxGroupId(){
        return hxGroupId;
    }

    public long[] getManagerIds(){
        return managerIds;
    }

    public long[] getMemberIds(){
        return memberIds;
    }

    public int getMemberNum(){
        return memberNum;
    }

    public Long getNoticeTime(){
        return noticeTime;
    }

    public Long getNoticeUserId(){
        return noticeUserId;
    }

    public long getOwnerId(){
        return ownerId;
    }

    public boolean getPrivateMode(){
        return privateMode;
    }

    public boolean getPrivilegeOpen(){
        return privilegeOpen;
    }

    public boolean getQuietAll(){
        return quietAll;
    }

    public void setDesc(String desc){
        this.desc = desc;
    }

    public void setGroupId(long groupId){
        this.groupId = groupId;
    }

    public void setGroupName(String groupName){
        this.groupName = groupName;
    }

    public void setGroupNotice(String groupNotice){
        this.groupNotice = groupNotice;
    }

    public void setGroupPic(String groupPic){
        this.groupPic = groupPic;
    }

    public void setHxGroupId(String hxGroupId){
        this.hxGroupId = hxGroupId;
    }

    public void setManagerIds(long[] managerIds){
        this.managerIds = managerIds;
    }

    public void setMemberIds(long[] memberIds){
        this.memberIds = memberIds;
    }

    public void setMemberNum(int memberNum){
        this.memberNum = memberNum;
    }

    public void setNoticeTime(Long noticeTime){
        this.noticeTime = noticeTime;
    }

    public void setNoticeUserId(Long noticeUserId){
        this.noticeUserId = noticeUserId;
    }

    public void setOwnerId(long ownerId){
        this.ownerId = ownerId;
    }

    public void setPrivateMode(boolean privateMode){
        this.privateMode = privateMode;
    }

    public void setPrivilegeOpen(boolean privilegeOpen){
        this.privilegeOpen = privilegeOpen;
    }

    public void setQuietAll(boolean quietAll){
        this.quietAll = quietAll;
    }

    /**
     * Passes groupId, hxGroupId, groupName and groupPic to the TIMGroup constructor in that order;
     * the notice, member lists, owner and flags are not carried over.
     */
    public TIMGroup toTIMGroup() {
        return new TIMGroup(groupId, hxGroupId, groupName, groupPic);
    }

    /**
     * Role values checked by the Position annotation: 0 unknown, 1 member, 2 manager, 3 owner.
     */
    public static final int POSITION_UNKNOWN = 0;
    public static final int POSITION_MEMBER = 1;
    public static final int POSITION_MANAGER = 2;
    public static final int POSITION_OWNER = 3;

    /**
     * With SOURCE retention this annotation exists only for lint checks of int values against
     * these four constants and is absent from the compiled class.
     */
    @IntDef(value = {
            POSITION_UNKNOWN,
            POSITION_MEMBER,
            POSITION_MANAGER,
            POSITION_OWNER,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
    }

}
