/*
 * Declares callbacks for added or changed conversations, history delivered as strings plus a
 * count, received messages and unread-count changes.
 */
package app.error2;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface ChatListener {
    void onConversationAdded(V2TIMConversation conversation);

    void onConversationChanged(V2TIMConversation conversation);

    void onHistoryLoaded(List<String> messages, int count);

    void onMessageReceived(V2TIMMessage message);

    void onUnreadChanged(int count);
}
