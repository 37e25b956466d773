// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A one-to-one or group conversation of the logged-in user, with its messages in time order
 * (oldest first).
 */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final String conversationID;
    final int type;
    final String userID;
    final String groupID;
    String showName;
    String faceUrl;
    String groupType;
    String draftText;
    long draftTimestamp;
    boolean pinned;
    final List<V2TIMMessage> messages = new CopyOnWriteArrayList<>();

    V2TIMConversation(int type, String id) {
        this.type = type;
        this.userID = type == V2TIM_C2C ? id : null;
        this.groupID = type == V2TIM_GROUP ? id : null;
        this.conversationID = idOf(type, id);
        this.showName = id;
    }

    static String idOf(int type, String id) {
        return (type == V2TIM_GROUP ? "group_" : "c2c_") + id;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getDraftText() {
        return draftText;
    }

    public long getDraftTimestamp() {
        return draftTimestamp;
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getRecvOpt() {
        return V2TIMManager.getInstance().getRecvOpt(conversationID);
    }

    /**
     * Messages from others that are not read yet and count for unread.
     */
    public int getUnreadCount() {
        int count = 0;
        for (V2TIMMessage message : messages) {
            if (!message.isSelf() && !message.isRead() && !message.isExcludedFromUnreadCount()
                    && message.getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                count++;
            }
        }
        return count;
    }

    public V2TIMMessage getLastMessage() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (!messages.get(i).isExcludedFromLastMessage()) {
                return messages.get(i);
            }
        }
        return null;
    }

    /**
     * Unread messages of this group that mention the logged-in user.
     */
    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        List<V2TIMGroupAtInfo> list = new ArrayList<>();
        String loginUser = V2TIMManager.getInstance().getLoginUser();
        if (type != V2TIM_GROUP || loginUser == null) {
            return list;
        }
        for (V2TIMMessage message : messages) {
            if (message.isSelf() || message.isRead()) {
                continue;
            }
            List<String> atUsers = message.getGroupAtUserList();
            if (atUsers == null) {
                continue;
            }
            boolean atAll = atUsers.contains(V2TIMGroupAtInfo.AT_ALL_TAG);
            if (atAll || atUsers.contains(loginUser)) {
                V2TIMGroupAtInfo info = new V2TIMGroupAtInfo();
                info.seq = message.getSeq();
                info.atType = atAll ? V2TIMGroupAtInfo.TIM_AT_ALL : V2TIMGroupAtInfo.TIM_AT_ME;
                list.add(info);
            }
        }
        return list;
    }
}
