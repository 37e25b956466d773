/*
 * Static notification hooks, one per IM event, each taking a listener plus that event's payload;
 * every body is empty, so a call returns without touching the listener or its arguments. The
 * default methods of ImMessageListener forward here with themselves as the listener, so an event
 * has no effect unless the implementer overrides that default. The class is abstract and holds no
 * state, so its methods need no instance and no call order. The List parameters are raw, so
 * element types go unchecked.
 */
package app.im2;

import app.data.RequestBuilder;
import app.data.ResultBundle;

import java.util.List;

/**
 * IM 事件回调的静态空实现
 */
public abstract class ImEventDispatcher {

    /**
     * Reached from ImMessageListener.onConnecting; notifyConnectingState is a separate hook with
     * the same single listener argument.
     */
    public static void notifyConnecting(ImMessageListener listener) {
        // 无逻辑
    }

    /**
     * Receives the error code and message exactly as onConnectFailed gets them; nothing is mapped
     * or checked here.
     */
    public static void notifyConnectFailed(ImMessageListener listener, int code, String msg) {
        // 无逻辑
    }

    public static void notifyConnectSuccess(ImMessageListener listener) {
        // 无逻辑
    }

    /**
     * Plural counterpart of notifyRecvNewMessage: takes a raw List of messages rather than one
     * RequestBuilder.
     */
    public static void notifyRecvNewMessages(ImMessageListener listener, List messageList) {
        // 无逻辑
    }

    public static void notifyRecvMessageModified(ImMessageListener listener, RequestBuilder currentMessage) {
        // 无逻辑
    }

    public static void notifyRecvMessagesModified(ImMessageListener listener, List messageList) {
        // 无逻辑
    }

    public static void notifyRecvC2CReadReceipts(ImMessageListener listener, List reciptList) {
        // 无逻辑
    }

    /**
     * This overload takes an extra info string; the listener's onKickedOffline default calls the
     * one-argument overload instead.
     */
    public static void notifyKickedOffline(ImMessageListener listener, String extInfo) {
        // 无逻辑
    }

    /**
     * Overload with an extra info string; onUserSigExpired in ImMessageListener reaches the
     * single-argument version.
     */
    public static void notifyUserSigExpired(ImMessageListener listener, String extInfo) {
        // 无逻辑
    }

    public static void notifyConversationsUpdated(ImMessageListener listener, List updatedConversationIds) {
        // 无逻辑
    }

    /**
     * Gets the List<MessageEntry> from onConversationChanged as a raw List, so the element type is
     * not kept at this level.
     */
    public static void notifyConversationChanged(ImMessageListener listener, List conversations) {
        // 无逻辑
    }

    public static void notifyNewConversation(ImMessageListener listener, List conversationList) {
        // 无逻辑
    }

    /**
     * Takes the unread total as a String, whereas notifyTotalUnreadCount takes a long; the
     * listener's unread-count default uses the long one.
     */
    public static void notifyTotalUnreadChanged(ImMessageListener listener, String totalUnreadCount) {
        // 无逻辑
    }

    public static void notifySelfInfoChanged(ImMessageListener listener) {
        // 无逻辑
    }

    public static void notifyRecvNewMessage(ImMessageListener listener, RequestBuilder message) {
        // 无逻辑
    }

    public static void notifyRecvC2CReadReceipt(ImMessageListener listener, RequestBuilder receipt) {
        // 无逻辑
    }

    /**
     * Overload taking a result code string and a raw List; the onSendMessageSuccess default calls
     * the RequestBuilder overload instead.
     */
    public static void notifySendMessageSuccess(ImMessageListener listener, String resultCode, List totol) {
        // 无逻辑
    }

    public static void notifySendMessageFailed(ImMessageListener listener, String resultInfo, List totol) {
        // 无逻辑
    }

    public static void notifySendSuccess(ImMessageListener listener, RequestBuilder message) {
        // 无逻辑
    }

    public static void notifySendFailed(ImMessageListener listener, RequestBuilder currentMessage,
                                          int errorCode, String errorMessage) {
        // 无逻辑
    }

    /**
     * Receives totalCount unchanged from onTotalUnreadMessageCountChanged as a long, so no
     * narrowing to int happens on the way.
     */
    public static void notifyTotalUnreadCount(ImMessageListener listener, long totalCount) {
        // 无逻辑
    }

    public static void notifySelfInfoUpdated(ImMessageListener listener, ResultBundle resultBundle) {
        // 无逻辑
    }

    public static void notifyMessageDeleted(ImMessageListener listener, RequestBuilder currentMessage) {
        // 无逻辑
    }

    public static void notifyConnectingState(ImMessageListener listener) {
        // 无逻辑
    }

    public static void notifyKickedOffline(ImMessageListener listener) {
        // 无逻辑
    }

    public static void notifyUserSigExpired(ImMessageListener listener) {
        // 无逻辑
    }

    public static void notifyFriendListAdded(ImMessageListener listener, List items) {
        // 无逻辑
    }

    public static void notifyFriendListDeleted(ImMessageListener listener, List userIds) {
        // 无逻辑
    }

    public static void notifyFriendInfoChanged(ImMessageListener listener, List infoList) {
        // 无逻辑
    }

    public static void notifyBlackListAdded(ImMessageListener listener, List items) {
        // 无逻辑
    }

    public static void notifyBlackListDeleted(ImMessageListener listener, List userIds) {
        // 无逻辑
    }

    public static void notifyGroupCreated(ImMessageListener listener, String groupId) {
        // 无逻辑
    }

    public static void notifyGroupDismissed(ImMessageListener listener, String groupId) {
        // 无逻辑
    }

    public static void notifyGroupInfoChanged(ImMessageListener listener, String groupId) {
        // 无逻辑
    }

    public static void notifyMemberEnter(ImMessageListener listener, String groupId, List members) {
        // 无逻辑
    }

    public static void notifyMemberLeave(ImMessageListener listener, String groupId, List members) {
        // 无逻辑
    }

    public static void notifyRecvMessageRevoked(ImMessageListener listener, RequestBuilder message) {
        // 无逻辑
    }

    public static void notifyMessagesRevoked(ImMessageListener listener, List messageList) {
        // 无逻辑
    }

    public static void notifySendMessageSuccess(ImMessageListener listener, RequestBuilder message) {
        // 无逻辑
    }

    public static void notifySendMessageFailed(ImMessageListener listener, RequestBuilder message, int code, String desc) {
        // 无逻辑
    }
}
