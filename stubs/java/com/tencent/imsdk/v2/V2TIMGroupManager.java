// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /**
     * One result per id, in order; an unknown group answers ERR_SVR_GROUP_NOT_FOUND with a group
     * info that holds only its id.
     */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        if (groupIDList == null || groupIDList.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "groupIDList is empty");
            return;
        }
        V2TIMManager manager = V2TIMManager.getInstance();
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        synchronized (manager) {
            for (String groupID : groupIDList) {
                V2TIMGroupInfoResult result = new V2TIMGroupInfoResult();
                V2TIMGroupInfo info = manager.groups.get(groupID);
                if (info == null) {
                    info = new V2TIMGroupInfo();
                    info.groupID = groupID;
                    result.resultCode = V2TIMManager.ERR_SVR_GROUP_NOT_FOUND;
                    result.resultMessage = "group not found";
                }
                result.groupInfo = info;
                results.add(result);
            }
        }
        if (callback != null) {
            callback.onSuccess(results);
        }
    }
}
