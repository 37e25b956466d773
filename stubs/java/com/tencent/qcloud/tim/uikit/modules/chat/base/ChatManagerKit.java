// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The open chat of one kind (one-to-one or group): its messages, loading older ones, sending, and
 * taking in new ones.
 */
public abstract class ChatManagerKit {
    protected static final int PAGE_COUNT = 20;
    private static final String MODULE = "ChatManagerKit";

    protected ChatInfo currentChatInfo;
    protected ChatProvider currentProvider;

    protected abstract boolean isGroup();

    public ChatInfo getCurrentChatInfo() {
        return currentChatInfo;
    }

    public ChatProvider getCurrentProvider() {
        return currentProvider;
    }

    /**
     * Opens the chat: a new message list, its latest messages loaded and marked read.
     */
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        currentChatInfo = chatInfo;
        currentProvider = new ChatProvider();
        loadChatMessages(null);
        markRead();
    }

    public void destroyChat() {
        currentChatInfo = null;
        currentProvider = null;
    }

    /**
     * Puts the page of messages before the oldest one listed in front of the list.
     */
    public void loadChatMessages(final IUIKitCallBack callback) {
        final ChatProvider provider = currentProvider;
        final ChatInfo chatInfo = currentChatInfo;
        if (provider == null || chatInfo == null) {
            if (callback != null) {
                callback.onError(MODULE, V2TIMManager.ERR_INVALID_PARAMETERS, "no chat open");
            }
            return;
        }
        V2TIMMessage lastMessage = null;
        for (MessageInfo info : provider.getDataSource()) {
            if (info.getTimMessage() != null && info.getTimMessage().getMsgID() != null) {
                lastMessage = info.getTimMessage();
                break;
            }
        }
        loadHistory(chatInfo, lastMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                if (provider != currentProvider) {
                    return;
                }
                List<MessageInfo> older = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(messages.get(i));
                    if (info != null) {
                        older.add(info);
                    }
                }
                provider.addOlderMessages(older);
                if (callback != null) {
                    callback.onSuccess(older);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(MODULE, code, desc);
                }
            }
        });
    }

    /**
     * Up to PAGE_COUNT messages older than lastMessage, newest first.
     */
    protected abstract void loadHistory(ChatInfo chatInfo, V2TIMMessage lastMessage, V2TIMValueCallback<List<V2TIMMessage>> callback);

    protected abstract void markRead();

    /**
     * Lists the message as sending and sends it; a retried message moves to the end of the list.
     */
    public void sendMessage(final MessageInfo info, boolean retry, final IUIKitCallBack callback) {
        final ChatProvider provider = currentProvider;
        final ChatInfo chatInfo = currentChatInfo;
        if (info == null || info.getTimMessage() == null || provider == null || chatInfo == null) {
            if (callback != null) {
                callback.onError(MODULE, V2TIMManager.ERR_INVALID_PARAMETERS, "nothing to send");
            }
            return;
        }
        if (retry) {
            provider.remove(info);
        }
        info.setSelf(true);
        info.setGroup(isGroup());
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        provider.addMessageInfo(info);
        String receiver = isGroup() ? null : chatInfo.getId();
        String groupID = isGroup() ? chatInfo.getId() : null;
        TUIKit.sendMessage(retry, info.getTimMessage(), receiver, groupID, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        info.setId(message.getMsgID());
                        info.setMsgTime(message.getTimestamp());
                        info.setFromUser(message.getSender());
                        info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                        provider.updateMessageInfo(info);
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                        provider.updateMessageInfo(info);
                        if (callback != null) {
                            callback.onError(MODULE, code, desc);
                        }
                    }
                });
    }

    public void updateMessageInfo(MessageInfo info) {
        if (currentProvider != null) {
            currentProvider.updateMessageInfo(info);
        }
    }

    /**
     * A new message of the open chat is added to its list and marked read.
     */
    public void onReceiveMessage(V2TIMMessage message) {
        ChatProvider provider = currentProvider;
        if (provider == null || message == null || !belongsToChat(message) || provider.indexOf(message.getMsgID()) >= 0) {
            return;
        }
        MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(message);
        if (info != null) {
            provider.addMessageInfo(info);
        }
        if (!message.isSelf()) {
            markRead();
        }
    }

    public void onMessageRevoked(String msgID) {
        ChatProvider provider = currentProvider;
        int index = provider == null ? -1 : provider.indexOf(msgID);
        if (index < 0) {
            return;
        }
        MessageInfo old = provider.getDataSource().get(index);
        MessageInfo revoked = MessageInfoUtil.createMessageInfo(old.getTimMessage());
        if (revoked != null) {
            provider.getDataSource().set(index, revoked);
            provider.updateMessageInfo(revoked);
        }
    }

    private boolean belongsToChat(V2TIMMessage message) {
        ChatInfo chatInfo = currentChatInfo;
        if (chatInfo == null || chatInfo.getId() == null) {
            return false;
        }
        if (isGroup()) {
            return chatInfo.getId().equals(message.getGroupID());
        }
        return TextUtils.isEmpty(message.getGroupID()) && chatInfo.getId().equals(message.getUserID());
    }
}
