/*
 * Wraps an array of GroupBean entries, each pairing a group's id, name, picture and hxGroupId with
 * a per-entry result code; toTIMGroup turns one entry into a TIMGroup.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class InfoByImIdBean{
    /**
     * Stays null until setGroups is called, so callers iterating it must check for null first.
     */
    private GroupBean[] groups;

    public GroupBean[] getGroups(){
        return groups;
    }

    public void setGroups(GroupBean[] groups){
        this.groups = groups;
    }

    public static class GroupBean{
        /**
         * One of the Code constants: 0 for CODE_SUCCESS, 1 for CODE_NOT_FOUND.
         */
        private int code;
        private long groupId;
        private String groupName;
        private String groupPic;
        private String hxGroupId;

        public int getCode(){
            return code;
        }

        public long getGroupId(){
            return groupId;
        }

        public String getGroupName(){
            return groupName;
        }

        public String getGroupPic(){
            return groupPic;
        }

        public String getHxGroupId(){
            return hxGroupId;
        }

        public void setCode(int code){
            this.code = code;
        }

        public void setGroupId(long groupId){
            this.groupId = groupId;
        }

        public void setGroupName(String groupName){
            this.groupName = groupName;
        }

        public void setGroupPic(String groupPic){
            this.groupPic = groupPic;
        }

        public void setHxGroupId(String hxGroupId){
            this.hxGroupId = hxGroupId;
        }

        /**
         * code is not passed on, so a not-found entry still converts to a TIMGroup; compare
         * getCode with CODE_SUCCESS before converting when only found groups are wanted.
         */
        public TIMGroup toTIMGroup() {
            return new TIMGroup(groupId, hxGroupId, groupName, groupPic);
        }

        public static final int CODE_SUCCESS = 0;
        public static final int CODE_NOT_FOUND = 1;

        /**
         * Source-only IntDef that lets lint limit annotated ints to CODE_SUCCESS and
         * CODE_NOT_FOUND.
         */
        @IntDef(value = {
                CODE_SUCCESS,
                CODE_NOT_FOUND,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code {
        }
    }
}
