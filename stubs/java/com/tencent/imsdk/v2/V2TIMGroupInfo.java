// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * A group and its members.
 */
public class V2TIMGroupInfo {
    String groupID;
    String groupType;
    String groupName;
    final List<V2TIMGroupMemberInfo> members = new ArrayList<>();

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getRecvOpt() {
        return V2TIMManager.getInstance().getRecvOpt(V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, groupID));
    }
}
