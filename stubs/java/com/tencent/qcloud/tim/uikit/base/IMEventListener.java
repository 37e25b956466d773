// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * Events TUIKit passes on to the app; override the ones of interest.
 */
public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onConnected() {
    }

    public void onDisconnected(int code, String desc) {
    }

    public void onRefreshConversation(List<V2TIMConversation> conversations) {
    }

    public void onMessageReceived(V2TIMMessage msg) {
    }

    public void onMessageRevoked(String msgID) {
    }

    public void onMessageInserted(V2TIMMessage msg) {
    }

    public void onMessageSend(V2TIMMessage msg, boolean isC2C, String msgID) {
    }

    public void onMessageSendFailed(V2TIMMessage msg, int code, String desc) {
    }

    public void onC2CMessageReaded(String userID) {
    }

    public void onGroupMessageReaded(String groupID) {
    }

    public void onKickOffFromGroup(String groupID) {
    }

    public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
    }

    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onReceiveGroupJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
    }
}
