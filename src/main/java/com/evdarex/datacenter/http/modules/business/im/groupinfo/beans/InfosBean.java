/*
 * Same shape as the lookup-by-IM-id result: a groups array of GroupBean entries, each with an id,
 * name, picture, hxGroupId and a result code, plus toTIMGroup for converting one entry.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class InfosBean{

    /**
     * Defaults to null until setGroups is called.
     */
    private GroupBean[] groups;

    public GroupBean[] getGroups(){
        return groups;
    }

    public void setGroups(GroupBean[] groups){
        this.groups = groups;
    }

    @Keep
    public static class GroupBean{

        /**
         * Holds CODE_SUCCESS (0) or CODE_NOT_FOUND (1), checked only at compile time through the
         * Code annotation.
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
         * Builds the TIMGroup from groupId, hxGroupId, groupName and groupPic; the code is
         * dropped, so the result does not show whether the lookup succeeded.
         */
        public TIMGroup toTIMGroup() {
            return new TIMGroup(groupId, hxGroupId, groupName, groupPic);
        }
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_NOT_FOUND = 1;

        @IntDef(value = {
                CODE_SUCCESS,
                CODE_NOT_FOUND,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code {
        }
    }
}
