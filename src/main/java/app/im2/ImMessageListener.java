/*
 * Callback contract for IM connection, conversation, message and profile events, in which every
 * method has a default. Each default forwards to the matching ImEventDispatcher static method,
 * passing this as the listener and its arguments unchanged. Because those methods are empty, an
 * event does nothing unless the implementer overrides it.
 */
package app.im2;

import app.data.MessageEntry;
import app.data.RequestBuilder;
import app.data.ResultBundle;

import java.util.List;

/**
 * IM 消息 / 事件监听器
 */
public interface ImMessageListener {

    /** 正在连接到 IM 服务器 */
    default void onConnecting() {
        ImEventDispatcher.notifyConnecting(this);
    }

    /** 连接 IM 服务器成功 */
    default void onConnectSuccess() {
        ImEventDispatcher.notifyConnectSuccess(this);
    }

    /** 连接 IM 服务器失败 */
    default void onConnectFailed(int errCode, String errMsg) {
        ImEventDispatcher.notifyConnectFailed(this, errCode, errMsg);
    }

    /** 当前用户被踢下线 */
    default void onKickedOffline() {
        // Forwards to the one-argument notifyKickedOffline overload, not the one with an extra
        // info string.
        ImEventDispatcher.notifyKickedOffline(this);
    }

    /** 用户登录凭证过期 */
    default void onUserSigExpired() {
        ImEventDispatcher.notifyUserSigExpired(this);
    }

    /** 消息会话信息变化 */
    default void onConversationChanged(List<MessageEntry> conversationList) {
        // The typed List<MessageEntry> is passed into a raw List parameter.
        ImEventDispatcher.notifyConversationChanged(this, conversationList);
    }

    /** 新消息到达 */
    default void onRecvNewMessage(RequestBuilder message) {
        ImEventDispatcher.notifyRecvNewMessage(this, message);
    }

    /** 消息发送成功 */
    default void onSendMessageSuccess(RequestBuilder message) {
        // Calls the RequestBuilder overload of notifySendMessageSuccess, not the one taking a
        // result code and a list.
        ImEventDispatcher.notifySendMessageSuccess(this, message);
    }

    /** 消息发送失败 */
    default void onSendMessageFailed(RequestBuilder message, int code, String desc) {
        ImEventDispatcher.notifySendMessageFailed(this, message, code, desc);
    }

    /** 当前用户资料更新 */
    default void onSelfInfoUpdated(ResultBundle resultBundle) {
        ImEventDispatcher.notifySelfInfoUpdated(this, resultBundle);
    }

    /** 消息内容被修改 */
    default void onRecvMessageModified(RequestBuilder message) {
        ImEventDispatcher.notifyRecvMessageModified(this, message);
    }

    /** 收到 C2C 消息已读回执 */
    default void onRecvC2CReadReceipt(RequestBuilder message) {
        ImEventDispatcher.notifyRecvC2CReadReceipt(this, message);
    }

    /** 消息未读总数变化 */
    default void onTotalUnreadMessageCountChanged(long totalCount) {
        // Uses notifyTotalUnreadCount, which keeps the long; notifyTotalUnreadChanged would need a
        // String.
        ImEventDispatcher.notifyTotalUnreadCount(this, totalCount);
    }
}
