// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;

/**
 * Sets up the IM SDK for the chat screens, logs in and out, and passes SDK events on to the
 * registered IMEventListeners and to the open chat.
 */
public class TUIKit {
    private static final String MODULE = "TUIKit";

    private static Context sAppContext;
    private static TUIKitConfigs sConfigs = TUIKitConfigs.getConfigs();
    private static TUIKitHelper sHelper;
    private static SendMessageInterceptor sInterceptor;
    private static final List<IMEventListener> sListeners = new CopyOnWriteArrayList<>();

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs, TUIKitHelper helper) {
        sAppContext = context.getApplicationContext();
        sConfigs = configs == null ? TUIKitConfigs.getConfigs() : configs;
        sHelper = helper;
        V2TIMSDKConfig sdkConfig = sConfigs.getSdkConfig() == null ? new V2TIMSDKConfig() : sConfigs.getSdkConfig();
        V2TIMManager.getInstance().initSDK(sAppContext, sdkAppID, sdkConfig, new V2TIMSDKListener() {
            @Override
            public void onConnectSuccess() {
                for (IMEventListener listener : sListeners) {
                    listener.onConnected();
                }
            }

            @Override
            public void onConnectFailed(int code, String error) {
                for (IMEventListener listener : sListeners) {
                    listener.onDisconnected(code, error);
                }
            }

            @Override
            public void onKickedOffline() {
                for (IMEventListener listener : sListeners) {
                    listener.onForceOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                for (IMEventListener listener : sListeners) {
                    listener.onUserSigExpired();
                }
            }
        });
        V2TIMManager.getMessageManager().addAdvancedMsgListener(sMsgListener);
        V2TIMManager.getConversationManager().addConversationListener(sConversationListener);
        V2TIMManager.getInstance().addGroupListener(sGroupListener);
    }

    /** Ends the open chats; the SDK stays initialized (with its listeners) for the next login. */
    public static void unInit() {
        C2CChatManagerKit.getInstance().destroyChat();
        GroupChatManagerKit.getInstance().destroyChat();
    }

    private static final V2TIMAdvancedMsgListener sMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // The open chat shows it; listeners hear only of messages from others.
            C2CChatManagerKit.getInstance().onReceiveMessage(msg);
            GroupChatManagerKit.getInstance().onReceiveMessage(msg);
            if (!msg.isSelf()) {
                for (IMEventListener listener : sListeners) {
                    listener.onMessageReceived(msg);
                }
            }
        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            C2CChatManagerKit.getInstance().onMessageRevoked(msgID);
            GroupChatManagerKit.getInstance().onMessageRevoked(msgID);
            for (IMEventListener listener : sListeners) {
                listener.onMessageRevoked(msgID);
            }
        }
    };

    private static final V2TIMConversationListener sConversationListener = new V2TIMConversationListener() {
        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            for (IMEventListener listener : sListeners) {
                listener.onRefreshConversation(conversationList);
            }
        }
    };

    private static final V2TIMGroupListener sGroupListener = new V2TIMGroupListener() {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            for (IMEventListener listener : sListeners) {
                listener.onMemberEnter(groupID, memberList);
            }
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            for (IMEventListener listener : sListeners) {
                listener.onGroupDismissed(groupID, opUser);
            }
        }
    };

    public static void login(String userID, String userSig, final IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userID, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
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

    public static void logout(final IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                C2CChatManagerKit.getInstance().destroyChat();
                GroupChatManagerKit.getInstance().destroyChat();
                if (callback != null) {
                    callback.onSuccess(null);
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

    public static Context getAppContext() {
        return sAppContext;
    }

    public static TUIKitConfigs getConfigs() {
        return sConfigs;
    }

    public static TUIKitHelper getHelper() {
        return sHelper;
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sListeners.remove(listener);
    }

    public static void setSendMessageInterceptor(SendMessageInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    /**
     * Sends through the interceptor first: a non-zero result code fails the send with that code.
     * The listeners hear of every sent and every failed message. A retried message failed before
     * and keeps the id it was given then.
     */
    public static String sendMessage(boolean retry, final V2TIMMessage message, String receiver, String groupID, int priority,
                                     boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                                     final V2TIMSendCallback<V2TIMMessage> callback) {
        final boolean isGroup = groupID != null && !groupID.isEmpty();
        if (sInterceptor != null) {
            SendMessageInterceptor.InterceptResult result = sInterceptor.intercept(isGroup, message, isGroup ? null : receiver, groupID, 0, onlineUserOnly);
            if (result != null && result.getCode() != 0) {
                notifySendFailed(message, result.getCode(), result.getDesc());
                if (callback != null) {
                    callback.onError(result.getCode(), result.getDesc());
                }
                return null;
            }
        }
        return V2TIMManager.getMessageManager().sendMessage(message, receiver, groupID, priority, onlineUserOnly, offlinePushInfo,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        if (callback != null) {
                            callback.onSuccess(sent);
                        }
                        for (IMEventListener listener : sListeners) {
                            listener.onMessageSend(sent, !isGroup, sent.getMsgID());
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        notifySendFailed(message, code, desc);
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
    }

    private static void notifySendFailed(V2TIMMessage message, int code, String desc) {
        for (IMEventListener listener : sListeners) {
            listener.onMessageSendFailed(message, code, desc);
        }
    }

    public static String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender, final V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, userID, sender, insertCallback(callback));
    }

    public static String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender, final V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().insertGroupMessageToLocalStorage(message, groupID, sender, insertCallback(callback));
    }

    /**
     * An inserted message is shown in the open chat and reported to the listeners.
     */
    private static V2TIMValueCallback<V2TIMMessage> insertCallback(final V2TIMValueCallback<V2TIMMessage> callback) {
        return new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage inserted) {
                if (callback != null) {
                    callback.onSuccess(inserted);
                }
                C2CChatManagerKit.getInstance().onReceiveMessage(inserted);
                GroupChatManagerKit.getInstance().onReceiveMessage(inserted);
                for (IMEventListener listener : sListeners) {
                    listener.onMessageInserted(inserted);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
    }

    public static void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(message, callback);
    }

    public static void markC2CMessageAsRead(final String userID, final V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (IMEventListener listener : sListeners) {
                    listener.onC2CMessageReaded(userID);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    public static void markGroupMessageAsRead(final String groupID, final V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (IMEventListener listener : sListeners) {
                    listener.onGroupMessageReaded(groupID);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /**
     * What the app supplies to TUIKit: level icons, the world chat room and its history, and the
     * check for messages flagged illegal.
     */
    public interface TUIKitHelper {
        int getCharmLevelIcon(int charmLevel);

        int getLevelIcon(int level);

        Single<List<V2TIMMessage>> getWorldChatRoomHistoryMessageList(int count, V2TIMMessage lastMessage);

        boolean isWorldChatRoom(String groupId);

        boolean isIllegalMessage(V2TIMMessage msg);
    }

    /**
     * Checked before every send; a result with a non-zero code stops the send.
     */
    public interface SendMessageInterceptor {
        InterceptResult intercept(boolean isGroup, V2TIMMessage message, String individualId, String groupId, int drawableId, boolean isOnline);

        class InterceptResult {
            private final int code;
            private final String desc;

            public InterceptResult(int code, String desc) {
                this.code = code;
                this.desc = desc;
            }

            public int getCode() {
                return code;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
