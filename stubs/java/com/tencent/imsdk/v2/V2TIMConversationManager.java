// Stand-in for the Tencent IM SDK (imsdk-plus): the SDK of this app, with the IM service of the app's server.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lists, pins, drafts and deletes the logged-in user's conversations. The list is ordered pinned
 * first, then by the time of the last message, newest first.
 */
public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /**
     * nextSeq is the position in the list to start from; the result's next seq continues after the
     * page.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        page(V2TIMManager.getInstance().sortedConversations(), nextSeq, count, callback);
    }

    public void getConversationListByFilter(V2TIMConversationListFilter filter, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> list = new ArrayList<>();
        for (V2TIMConversation conversation : V2TIMManager.getInstance().sortedConversations()) {
            if (filter == null || filter.getConversationType() == 0 || filter.getConversationType() == conversation.getType()) {
                list.add(conversation);
            }
        }
        page(list, filter == null ? 0 : filter.getNextSeq(), filter == null ? list.size() : filter.getCount(), callback);
    }

    private static void page(List<V2TIMConversation> list, long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMConversationResult result = new V2TIMConversationResult();
        int from = (int) Math.min(Math.max(nextSeq, 0), list.size());
        int to = (int) Math.min((long) from + Math.max(count, 0), list.size());
        result.conversationList.addAll(list.subList(from, to));
        result.nextSeq = to;
        result.finished = to >= list.size();
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMConversation conversation = obtain(conversationID);
        if (conversation == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID");
        } else if (callback != null) {
            callback.onSuccess(conversation);
        }
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        V2TIMConversation conversation = obtain(conversationID);
        if (conversation == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID");
            return;
        }
        conversation.pinned = isPinned;
        V2TIMManager.succeed(callback);
        notifyChanged(conversation);
    }

    /**
     * A null or empty text removes the draft.
     */
    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        V2TIMConversation conversation = obtain(conversationID);
        if (conversation == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID");
            return;
        }
        boolean empty = draftText == null || draftText.isEmpty();
        conversation.draftText = empty ? null : draftText;
        conversation.draftTimestamp = empty ? 0 : System.currentTimeMillis() / 1000;
        V2TIMManager.succeed(callback);
        notifyChanged(conversation);
    }

    /**
     * Removes the conversation with all its messages, here and on the service (for this user).
     */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager.sService.tell("/sys/im/delete", IMServiceClient.json("conversation", conversationID));
        V2TIMManager manager = V2TIMManager.getInstance();
        V2TIMConversation removed;
        synchronized (manager) {
            removed = manager.conversations.remove(conversationID);
        }
        V2TIMManager.succeed(callback);
        if (removed != null) {
            long total = manager.totalUnreadCount();
            for (V2TIMConversationListener listener : listeners) {
                listener.onTotalUnreadMessageCountChanged(total);
            }
        }
    }

    private static V2TIMConversation obtain(String conversationID) {
        if (conversationID == null) {
            return null;
        }
        if (conversationID.startsWith("c2c_") && conversationID.length() > 4) {
            return V2TIMManager.getInstance().obtainConversation(V2TIMConversation.V2TIM_C2C, conversationID.substring(4));
        }
        if (conversationID.startsWith("group_") && conversationID.length() > 6) {
            return V2TIMManager.getInstance().obtainConversation(V2TIMConversation.V2TIM_GROUP, conversationID.substring(6));
        }
        return null;
    }

    void notifyChanged(V2TIMConversation conversation) {
        notifyChanged(Collections.singletonList(conversation));
    }

    void notifyChanged(List<V2TIMConversation> conversations) {
        if (conversations.isEmpty()) {
            return;
        }
        long total = V2TIMManager.getInstance().totalUnreadCount();
        for (V2TIMConversationListener listener : listeners) {
            listener.onConversationChanged(new ArrayList<>(conversations));
            listener.onTotalUnreadMessageCountChanged(total);
        }
    }
}
