/*
 * Adapts the Tencent IM SDK's V2TIMManager to the app's ImManager interface. Requests arrive as
 * RequestBuilder models, are turned into V2TIMMessage objects by MessageConverter, and go to the
 * SDK's core, message or conversation manager, with results wrapped back into ImCallback calls.
 * SDK events flow the other way: init registers a connection listener plus message and
 * conversation listeners, and each converts its payload and forwards it to whatever
 * resolveListener returns at that moment. The SDK has to be initialized through init before login
 * and the message calls, and uninit clears the flag, drops the listeners and uninitializes the
 * SDK.
 */
package im;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import app.im2.ImCallback;
import app.im2.ImConfig;
import app.im2.ImEventDispatcher;
import app.im2.ImListenerRegistry;
import app.im2.ImManager;
import app.im2.ImMessageListener;
import app.data.MessageEntry;
import app.data.RequestBuilder;
import app.data.ResultBundle;

public class ImSdkClient implements ImManager {

    /**
     * Holds the application context rather than the one passed to init, so the client does not
     * keep a short-lived context such as an Activity alive.
     */
    public Context context;
    public ImConfig config;
    /**
     * Receiver of every SDK event forwarded by this class; when it is null, resolveListener
     * supplies a fallback that routes events to ImEventDispatcher.
     */
    public ImMessageListener listener;

    /**
     * Set true as the last step of init and false as the first step of uninit; nothing in this
     * class reads it.
     */
    public boolean initialized;

    /**
     * The exact instances registered with the SDK are kept so removeSdkListeners can hand the same
     * objects back for removal; each is null while nothing is registered.
     */
    private V2TIMAdvancedMsgListener advancedMsgListener;
    private V2TIMConversationListener conversationListener;

    /**
     * The SDK callback classes call this with ImSdkClient.this, so each event picks up the
     * listener current at delivery time rather than the one present when the callback was
     * registered.
     */
    public static ImMessageListener getListener(ImSdkClient client) {
        return client.resolveListener();
    }

    /**
     * Bridges an ImCallback to the SDK's no-value callback: a null callback is accepted and both
     * outcomes are then dropped, and success always reports null as its value.
     */
    public static V2TIMCallback toV2TIMCallback(final ImCallback callback) {
        return new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
    }

    @Override
    public void addListener(ImMessageListener listener) {
        // Extra listeners are kept by ImListenerRegistry against this client; the events in this
        // class go only to the listener returned by resolveListener.
        ImListenerRegistry.addListener(this, listener);
    }

    @Override
    public void revokeMessage(RequestBuilder model, ImCallback callback) {
        V2TIMMessage message = MessageConverter.toV2TIMMessage(model);
        V2TIMManager.getMessageManager().revokeMessage(message, toV2TIMCallback(callback));
    }

    @Override
    public String sendMessageId(RequestBuilder model, final ImCallback callback) {
        final V2TIMMessage message = MessageConverter.toV2TIMMessage(model);
        // Returns the message ID the SDK assigns right away, before delivery completes;
        // model.referer is passed as the receiving user and model.tag as the group ID, with
        // default priority, no online-only flag and no offline push info.
        return V2TIMManager.getMessageManager().sendMessage(message, model.referer, model.tag, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                RequestBuilder model = MessageConverter.toMessageModel(message);
                getListener(ImSdkClient.this).onSendMessageSuccess(model);
                if (callback != null) {
                    callback.onSuccess(model);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // Failure converts the message object captured before sending and forces its
                // status to the SDK's send-failed value, so listeners see a failed status
                // regardless of what the captured object reports.
                RequestBuilder model = MessageConverter.toMessageModel(message);
                model.retries = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                getListener(ImSdkClient.this).onSendMessageFailed(model, code, desc);
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    @Override
    public void sendMessages(List messages, ImCallback callback) {
        List<V2TIMMessage> params = new ArrayList<>();
        for (Object object : messages) {
            RequestBuilder model = (RequestBuilder) object;
            V2TIMMessage message = MessageConverter.toV2TIMMessage(model);
            params.add(message);
        }
        V2TIMManager.getMessageManager().deleteMessages(params, toV2TIMCallback(callback));
    }

    @Override
    public void sendCustomMessage(String userID, int count, RequestBuilder lastMsg, ImCallback callback) {
        // A null lastMsg is passed through as null; otherwise the model is converted into an SDK
        // message used as the paging anchor, and the result list comes back through
        // toV2TIMHistoryCallback.
        V2TIMMessage message = lastMsg == null ? null : MessageConverter.toV2TIMMessage(lastMsg);
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userID, count, message, toV2TIMHistoryCallback(callback));
    }

    @Override
    public void deleteConversation(String conversationID, ImCallback callback) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationID, toV2TIMCallback(callback));
    }

    @Override
    public void logout(ImCallback callback) {
        V2TIMManager.getInstance().logout(toV2TIMCallback(callback));
    }

    @Override
    public void init(final Context context, ImConfig imConfig, ImMessageListener messageListener) {
        // Only the application context is kept, and it is also the context the SDK is initialized
        // with.
        this.context = context.getApplicationContext();
        this.config = imConfig;
        this.listener = messageListener;

        V2TIMSDKConfig v2Config = new V2TIMSDKConfig();
        v2Config.setLogLevel(4);
        V2TIMManager.getInstance().initSDK(this.context, imConfig.logLevel, v2Config, new V2TIMSDKListener() {
            // Each connection and account event is forwarded one to one to the listener method of
            // the same name, with self info first converted to a ResultBundle.
            @Override
            public void onConnectFailed(int code, String error) {
                getListener(ImSdkClient.this).onConnectFailed(code, error);
            }

            @Override
            public void onConnectSuccess() {
                getListener(ImSdkClient.this).onConnectSuccess();
            }

            @Override
            public void onConnecting() {
                getListener(ImSdkClient.this).onConnecting();
            }

            @Override
            public void onKickedOffline() {
                getListener(ImSdkClient.this).onKickedOffline();
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                getListener(ImSdkClient.this).onSelfInfoUpdated(MessageConverter.toUserInfoModel(info));
            }

            @Override
            public void onUserSigExpired() {
                getListener(ImSdkClient.this).onUserSigExpired();
            }
        });
        // Each init call registers new message and conversation listeners with the SDK, after
        // removing any registered by an earlier init. uninit removes them as well.
        removeSdkListeners();
        // Read receipts, edits and new messages are each converted to RequestBuilder models before
        // they reach the listener.
        advancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                // A receipt carries only a message ID here, so each one becomes an otherwise empty
                // model with url set, and the listener is called once per receipt.
                for (V2TIMMessageReceipt receipt : receiptList) {
                    RequestBuilder model = new RequestBuilder();
                    model.url = receipt.getMsgID();
                    getListener(ImSdkClient.this).onRecvC2CReadReceipt(model);
                }
            }

            @Override
            public void onRecvMessageModified(V2TIMMessage msg) {
                RequestBuilder model = MessageConverter.toMessageModel(msg);
                getListener(ImSdkClient.this).onRecvMessageModified(model);
            }

            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                RequestBuilder model = MessageConverter.toMessageModel(msg);
                // messages sent by this client are not reported as new
                if (model.enabled) {
                    return;
                }
                getListener(ImSdkClient.this).onRecvNewMessage(model);
            }
        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener);
        conversationListener = new V2TIMConversationListener() {
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                // The whole changed batch is converted in the SDK's order and delivered in a
                // single call, not one call per conversation.
                List models = new ArrayList();
                for (V2TIMConversation conversation : conversationList) {
                    MessageEntry model = MessageConverter.toConversationModel(conversation);
                    models.add(model);
                }
                getListener(ImSdkClient.this).onConversationChanged(models);
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                getListener(ImSdkClient.this).onTotalUnreadMessageCountChanged(totalUnreadCount);
            }
        };
        V2TIMManager.getConversationManager().addConversationListener(conversationListener);
        // Set only after every registration; it says nothing about whether login or the connection
        // later succeeds.
        this.initialized = true;
    }

    @Override
    public void uninit() {
        // The flag drops first, then the SDK listeners are detached before the SDK itself is
        // uninitialized.
        this.initialized = false;
        removeSdkListeners();
        V2TIMManager.getInstance().unInitSDK();
    }

    /**
     * Idempotent: each listener is removed from the SDK and nulled only when set, so a second
     * call, or a call before any init, does nothing.
     */
    private void removeSdkListeners() {
        if (advancedMsgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener);
            advancedMsgListener = null;
        }
        if (conversationListener != null) {
            V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
            conversationListener = null;
        }
    }

    @Override
    public void login(String userId, String userSig, ImCallback callback) {
        // The outcome is reported only through the callback; connection state changes arrive
        // separately through the SDK listener set up in init.
        V2TIMManager.getInstance().login(userId, userSig, toV2TIMCallback(callback));
    }

    @Override
    public void sendGroupMessage(String groupID, int count, RequestBuilder lastMsg, ImCallback callback) {
        V2TIMMessage message = lastMsg == null ? null : MessageConverter.toV2TIMMessage(lastMsg);
        // Same paging as the one-to-one history fetch: a null lastMsg goes to the SDK as null,
        // otherwise the converted model serves as the anchor.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupID, count, message, toV2TIMHistoryCallback(callback));
    }

    @Override
    public void getConversationList(int count, final ImCallback callback) {
        // Fetches one page starting at offset 0, so it always returns the first count
        // conversations, and the SDK's next-page position and finished flag are dropped; a null
        // result or null list yields an empty list rather than an error.
        V2TIMManager.getConversationManager().getConversationList(0L, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List models = new ArrayList<>();
                if (result != null && result.getConversationList() != null) {
                    for (V2TIMConversation conversation : result.getConversationList()) {
                        MessageEntry model = MessageConverter.toConversationModel(conversation);
                        models.add(model);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(models);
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

    @Override
    public void removeListener(ImMessageListener listener) {
        ImListenerRegistry.removeListener(this, listener);
    }

    /**
     * Shared by both history fetches: converts each SDK message in order and hands the caller a
     * raw List of RequestBuilder models; a null message list becomes an empty list, and a null
     * callback drops both outcomes.
     */
    public final V2TIMValueCallback toV2TIMHistoryCallback(final ImCallback callback) {
        return new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                List models = new ArrayList();
                if (messages != null) {
                    for (V2TIMMessage message : messages) {
                        RequestBuilder model = MessageConverter.toMessageModel(message);
                        models.add(model);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(models);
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

    // Without a registered listener, events go to the default handlers.
    public final ImMessageListener resolveListener() {
        // When no listener is set, a new fallback object is built on every call, so it keeps no
        // state from one event to the next.
        return listener == null ? new ImMessageListener() {
            @Override
            public void onConnectFailed(int code, String error) {
                ImEventDispatcher.notifyConnectFailed(this, code, error);
            }

            @Override
            public void onConnectSuccess() {
                ImEventDispatcher.notifyConnectSuccess(this);
            }

            @Override
            public void onConnecting() {
                ImEventDispatcher.notifyConnecting(this);
            }

            @Override
            public void onKickedOffline() {
                ImEventDispatcher.notifySelfInfoChanged(this);
            }


            @Override
            public void onSelfInfoUpdated(ResultBundle model) {
                ImEventDispatcher.notifySelfInfoUpdated(this, model);
            }

            @Override
            public void onUserSigExpired() {
                ImEventDispatcher.notifyConnectingState(this);
            }


            @Override
            public void onConversationChanged(List models) {
                ImEventDispatcher.notifyRecvNewMessages(this, models);
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalCount) {
                ImEventDispatcher.notifyTotalUnreadCount(this, totalCount);
            }


            @Override
            public void onSendMessageFailed(RequestBuilder model, int code, String desc) {
                ImEventDispatcher.notifySendFailed(this, model, code, desc);
            }

            @Override
            public void onSendMessageSuccess(RequestBuilder model) {
                ImEventDispatcher.notifyMessageDeleted(this, model);
            }

            @Override
            public void onRecvC2CReadReceipt(RequestBuilder model) {
                ImEventDispatcher.notifyRecvMessageModified(this, model);
            }

            @Override
            public void onRecvMessageModified(RequestBuilder model) {
                ImEventDispatcher.notifyRecvNewMessage(this, model);
            }

            @Override
            public void onRecvNewMessage(RequestBuilder model) {
                ImEventDispatcher.notifySendSuccess(this, model);
            }
        } : listener;
    }
}
