package app.im2;

import android.content.Context;

import app.data.RequestBuilder;

import java.util.List;

/**
 * IM SDK 封装接口
 */
public interface ImManager {

    /**
     * 初始化 SDK
     *
     * @param context  Context
     * @param config   IM 配置
     * @param listener 消息 / 事件监听
     */
    void init(Context context, ImConfig config, ImMessageListener listener);

    /**
     * 反初始化 SDK
     */
    void uninit();

    /**
     * 登录 IM 账号
     *
     * @param userId   用户 ID
     * @param userSig  用户签名
     * @param callback 登录回调，失败回调 {@code onError(code, desc)}
     */
    void login(String userId, String userSig, ImCallback callback);

    /**
     * 注册消息 / 事件监听
     */
    void addListener(ImMessageListener listener);

    /**
     * 注销消息 / 事件监听
     */
    void removeListener(ImMessageListener listener);

    // ---- 消息发送 ----

    /**
     * 撤回消息
     *
     * @param messageBuilder 消息构建器
     * @param callback       撤回回调，失败回调 {@code onError(code, desc)}
     */
    void revokeMessage(RequestBuilder messageBuilder, ImCallback callback);

    /**
     * 发送消息并返回消息 Id
     *
     * @param messageBuilder 消息构建器
     * @param callback       发送回调，失败回调 {@code onError(code, desc)}
     * @return 消息 Id
     */
    String sendMessageId(RequestBuilder messageBuilder, ImCallback callback);

    /**
     * 发送多条消息
     *
     * @param messageBuilder 消息列表
     * @param callback       发送回调，失败回调 {@code onError(code, desc)}
     */
    void sendMessages(List messageBuilder, ImCallback callback);

    /**
     * 发送自定义消息
     *
     * @param data           自定义数据字符串
     * @param type           类型
     * @param messageBuilder 消息构建器
     * @param callback       发送回调，失败回调 {@code onError(code, desc)}
     */
    void sendCustomMessage(String data, int type, RequestBuilder messageBuilder, ImCallback callback);

    /**
     * 向群组发送消息
     *
     * @param groupId        群组 Id
     * @param priority       消息优先级
     * @param messageBuilder 消息构建器
     * @param callback       发送回调，失败回调 {@code onError(code, desc)}
     */
    void sendGroupMessage(String groupId, int priority, RequestBuilder messageBuilder,
                          ImCallback callback);

    // ---- 消息查询 ----

    /**
     * 拉取历史消息
     *
     * @param count    拉取条数
     * @param callback 拉取回调，失败回调 {@code onError(code, desc)}
     */
    void getConversationList(int count, ImCallback callback);

    // ---- 会话管理 ----

    /**
     * 删除会话
     *
     * @param conversationId 会话 Id
     * @param callback       删除回调，失败回调 {@code onError(code, desc)}
     */
    void deleteConversation(String conversationId, ImCallback callback);

    // ---- 个人信息 ----

    /**
     * 获取当前用户信息
     *
     * @param callback 获取回调，失败回调 {@code onError(code, desc)}
     */
    void logout(ImCallback callback);

}
