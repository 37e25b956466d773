package app.im2;

import app.data.RequestBuilder;
import app.data.ResultBundle;

import java.util.List;

/**
 * IM 消息 / 事件监听器
 */
public interface ImMessageListener {

    /** 正在连接到 IM 服务器 */
    void onConnecting();

    /** 连接 IM 服务器成功 */
    void onConnectSuccess();

    /** 连接 IM 服务器失败 */
    void onConnectFailed(int errCode, String errMsg);

    /** 当前用户被踢下线 */
    void onKickedOffline();

    /** 用户登录凭证过期 */
    void onUserSigExpired();

    /** 消息会话信息变化 */
    void onConversationChanged(List conversationList);

    /** 新消息到达 */
    void onRecvNewMessage(RequestBuilder message);

    /** 消息发送成功 */
    void onSendMessageSuccess(RequestBuilder message);

    /** 消息发送失败 */
    void onSendMessageFailed(RequestBuilder message, int code, String desc);

    /** 当前用户资料更新 */
    void onSelfInfoUpdated(ResultBundle resultBundle);

    /** 消息内容被修改 */
    void onRecvMessageModified(RequestBuilder message);

    /** 收到 C2C 消息已读回执 */
    void onRecvC2CReadReceipt(RequestBuilder message);

    /** 消息未读总数变化 */
    void onTotalUnreadMessageCountChanged(long totalCount);
}
