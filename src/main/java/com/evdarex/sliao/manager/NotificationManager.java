/*
 * Turns incoming IM messages into alert sounds, vibration or system notifications, and stores
 * custom messages from the "administrator" account as notify records. The single instance
 * registers two IM listeners and two event-bus subscriptions in its constructor. Ordinary chat
 * messages go through a show-name lookup and, for groups, a mute check before reaching one of the
 * two onNewMessage overloads. Administrator messages are either posted as a prompt popup event or
 * saved to the database. On the first connect, a delayed history sync replays missed prompts and
 * saves older administrator messages. The live path and the sync share the last-popup time in
 * default SharedPreferences, and both share mDisposable, which is reset on logout.
 */
package com.evdarex.sliao.manager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.im.ChatImSdk;
import app.im.provider.ProviderRegistry;
import app.im2.ImEventDispatcher;
import app.im2.ImMessageListener;
import app.data.RequestBuilder;
import app.data.ResultBundle;
import app.error2.ChatListener;
import app.error2.FileOpenCallback;
import service.ServiceLocator;
import richtext.RichTextParser;
import app.util.VibratorUtils;
import app.util2.IdHolder;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyListChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.proxy.NotifyProxy;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.xinuo.qiyu.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import session.LoginSessionManager;

public class NotificationManager {
    private static final String PREF_NAME = "notification_prefs";
    /**
     * Last popup time in milliseconds, kept in the default SharedPreferences.
     * storeSystemMessageToDB and syncAdminHistoryMessages both read and write it, so a prompt
     * popped on one path is not popped again on the other.
     */
    private static final String KEY_LAST_POPUP_TIME = "last_popup_time";

    /**
     * Business type codes read from the "type" field of an OpenIM message's host JSON. A message
     * whose code is in this set goes to the call-cancel and call-order handlers and never produces
     * a notification.
     */
    private static final Set<Integer> CALL_SIGNAL_TYPES = new HashSet<>(Arrays.asList(
            7000, 7001, 7002, 7006,
            7008, 1001001, 1001002,
            1000011, 1000012, 1000013, 1000016
    ));

    /**
     * Parses data as a JSON object and returns its "type" int. It returns 0 when the key is
     * missing or not numeric, and also when parsing throws. For example, {"type":7000} gives 7000
     * and "abc" gives 0. Because 0 is not in CALL_SIGNAL_TYPES, unparsable hosts fall through to
     * the normal notify path.
     */
    private int businessTypeOf(String data) {
        try {
            return new JSONObject(data).optInt("type", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Created on the first getInstance call. Creating it registers every listener, so listeners
     * attach only after something asks for the instance.
     */
    private static NotificationManager sInstance;
    /**
     * Holds subscriptions started while handling messages. It is not final because onLogout
     * disposes it and puts a fresh one in its place.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private final IdHolder mMessageThrottle = new IdHolder(1000L);
    /**
     * Makes sure the administrator history sync is scheduled only on the first onConnected of this
     * instance. Nothing resets it, not even logout, so later reconnects and a failed sync do not
     * trigger another sync.
     */
    private boolean mHistorySynced = false;

    private NotificationManager() {
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                // The flag is set before the delayed post, so a reconnect during the 5 s wait
                // cannot schedule a second sync.
                if (!mHistorySynced) {
                    mHistorySynced = true;
                    // 延迟 5 秒后同步聊天记录
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        syncAdminHistoryMessages();
                    }, 5000);
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onMessageReceived(V2TIMMessage msg) {
                super.onMessageReceived(msg);
                // The user's own messages are ignored entirely.
                if (!msg.isSelf()) {
                    // A null or empty sender is handed to the ChatListener from ServiceLocator and
                    // gets no sound or notification here.
                    if (TextUtils.isEmpty(msg.getSender())) {
                        ServiceLocator.get(ChatListener.class).onMessageReceived(msg);
                    } else if ("administrator".equals(msg.getSender())) {
                        Log.d("NotificationManager", "onMessageReceived: admin message");
                        // Administrator messages only go to the popup or database path; they never
                        // play a sound or show a local notification.
                        storeSystemMessageToDB(msg);
                    } else {
                        // The sender's IM id is converted to a user id and the show name is looked
                        // up, preferring the local copy. The result is observed on the main thread
                        // so the notify code runs there.
                        Single<String> nickName = UserRepository
                                .getInstance()
                                .getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(msg.getSender()))
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(TUser::getShowName);
                        // The one-slot array lets the doFinally lambda reach the disposable that
                        // subscribe returns in the same statement, so the subscription is removed
                        // from mDisposable once the Single ends. If the Single ends before
                        // subscribe returns, the slot is still null and the delete is skipped; the
                        // add after subscribe then stores an already finished disposable.
                        final Disposable[] nameSub = new Disposable[1];
                        nameSub[0] = nickName.doFinally(() -> {
                            if (nameSub[0] != null) mDisposable.delete(nameSub[0]);
                        }).subscribe(name -> {
                            // A null group ID marks a one-to-one message, which is notified at
                            // once. Group messages first wait for isGroupMute.
                            if (msg.getGroupID() == null) {
                                // If the sender id cannot be converted, the name-only overload is
                                // used. That overload skips the intimacy gate in the AppUtils.isAppForeground()
                                // branch.
                                try {
                                    long targetId = IDConverterUtil.getUserIdByIMId(msg.getSender());
                                    onNewMessage(targetId, name, ChatImSdk.getInstance().resolveMessageBrief(msg).toString());
                                } catch (Exception e) {
                                    onNewMessage(name, ChatImSdk.getInstance().resolveMessageBrief(msg).toString());
                                }
                            } else {
                                // This inner subscription stays in mDisposable until onLogout
                                // disposes the whole set.
                                mDisposable.add(isGroupMute(msg.getGroupID())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(aBoolean -> {
                                            // Only groups whose mute check returns false go on to
                                            // notify. A failed check only prints the error, so no
                                            // notification is shown for that message.
                                            if (!aBoolean) {
                                                try {
                                                    long targetId = IDConverterUtil.getUserIdByIMId(msg.getSender());
                                                    onNewMessage(targetId, name, ChatImSdk.getInstance().resolveMessageBrief(msg).toString());
                                                } catch (Exception e) {
                                                    onNewMessage(name, ChatImSdk.getInstance().resolveMessageBrief(msg).toString());
                                                }
                                            }
                                        },
                                                Throwable::printStackTrace)
                                );
                            }
                        }, Throwable::printStackTrace);
                        mDisposable.add(nameSub[0]);
                    }
                }
            }

            @Override
            public void onMessageRevoked(String msgID) {
                super.onMessageRevoked(msgID);
                Log.d("NotificationManager", "onMessageRevoked: msgID=" + msgID);
                // The delete runs on a new thread, not the SDK callback thread. Any exception is
                // logged, and the revoke is not retried.
                new Thread(() -> {
                    try {
                        NotifyProxy.getInstance().deleteByMsgId(msgID);
                        Log.d("NotificationManager", "onMessageRevoked: deleted msgId=" + msgID);
                    } catch (Exception e) {
                        Log.e("NotificationManager", "onMessageRevoked error", e);
                    }
                }).start();
            }
        });

        // Each callback of this listener passes its arguments, with the listener itself as the
        // first argument, to an ImEventDispatcher method. onRecvNewMessage is the only callback
        // that does its own work.
        ProviderRegistry.addListener(new ImMessageListener() {
            public void onBlackListAdded(List list) {
                ImEventDispatcher.notifyConversationChanged(this, list);
            }

            public void onBlackListDeleted(List list) {
                ImEventDispatcher.notifyConversationsUpdated(this, list);
            }

            @Override
            public void onConnectFailed(int code, String detail) {
                ImEventDispatcher.notifyConnectFailed(this, code, detail);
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
            public void onConversationChanged(List list) {
                ImEventDispatcher.notifyRecvNewMessages(this, list);
            }

            public void onFriendInfoChanged(List list) {
                ImEventDispatcher.notifyRecvMessagesModified(this, list);
            }

            public void onFriendListAdded(List list) {
                ImEventDispatcher.notifyRecvC2CReadReceipts(this, list);
            }

            public void onFriendListDeleted(List list) {
                ImEventDispatcher.notifyMessagesRevoked(this, list);
            }

            public void onGroupCreated(String groupId) {
                ImEventDispatcher.notifyKickedOffline(this, groupId);
            }

            public void onGroupDismissed(String groupId) {
                ImEventDispatcher.notifyUserSigExpired(this, groupId);
            }

            public void onGroupInfoChanged(String groupId) {
                ImEventDispatcher.notifyTotalUnreadChanged(this, groupId);
            }

            @Override
            public void onKickedOffline() {
                ImEventDispatcher.notifySelfInfoChanged(this);
            }

            public void onMemberEnter(String groupId, List list) {
                ImEventDispatcher.notifySendMessageFailed(this, groupId, list);
            }

            public void onMemberLeave(String groupId, List list) {
                ImEventDispatcher.notifySendMessageSuccess(this, groupId, list);
            }

            @Override
            public void onRecvC2CReadReceipt(RequestBuilder builder) {
                ImEventDispatcher.notifyRecvMessageModified(this, builder);
            }

            @Override
            public void onRecvMessageModified(RequestBuilder requestBuilder) {
                ImEventDispatcher.notifyRecvNewMessage(this, requestBuilder);
            }

            public void onRecvMessageRevoked(RequestBuilder requestBuilder) {
                ImEventDispatcher.notifyRecvC2CReadReceipt(this, requestBuilder);
            }

            @Override
            public void onRecvNewMessage(RequestBuilder requestBuilder) {
                // Four guards drop a message: a null builder, enabled being true, an empty name,
                // or a non-empty tag. Only messages that pass all four reach the call-signal check
                // or the notify path.
                if (requestBuilder == null) return;
                if (requestBuilder.enabled) return;
                if (TextUtils.isEmpty(requestBuilder.name)) return;
                if (!TextUtils.isEmpty(requestBuilder.tag)) return;
                // A host is parsed as JSON only when state is 1; any other state skips the
                // call-signal check.
                if (requestBuilder.state == 1 && !TextUtils.isEmpty(requestBuilder.host)) {
                    int businessType = businessTypeOf(requestBuilder.host);
                    if (CALL_SIGNAL_TYPES.contains(businessType)) {
                        // Both handlers are called in this order. Each one parses host again and
                        // returns unless the type equals its own constant. Every code in the set
                        // returns here without a notification, even when neither handler acts.
                        handleOpenImCallCanceled(requestBuilder);
                        handleOpenImCallOrder(requestBuilder);
                        return;
                    }
                }
                // Runs on the main thread. If the IM id cannot be converted, the catch uses the
                // name-only overload with an empty title. A failure in the async name lookup is
                // only printed, so no notification is shown.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    try {
                        long targetId = IDConverterUtil.getUserIdByIMId(requestBuilder.name);
                        mDisposable.add(UserRepository.getInstance()
                                .getUserInfoPreferLocal(targetId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(TUser::getShowName)
                                .subscribe(showName -> onNewMessage(targetId, showName, resolveOpenImBrief(requestBuilder)),
                                        Throwable::printStackTrace)
                        );
                    } catch (Exception e) {
                        onNewMessage("", resolveOpenImBrief(requestBuilder));
                    }
                });
            }

            @Override
            public void onSelfInfoUpdated(ResultBundle resultBundle) {
                ImEventDispatcher.notifySelfInfoUpdated(this, resultBundle);
            }

            @Override
            public void onSendMessageFailed(RequestBuilder requestBuilder, int errorCode, String errorDesc) {
                ImEventDispatcher.notifySendFailed(this, requestBuilder, errorCode, errorDesc);
            }

            @Override
            public void onSendMessageSuccess(RequestBuilder requestBuilder) {
                ImEventDispatcher.notifyMessageDeleted(this, requestBuilder);
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalCount) {
                ImEventDispatcher.notifyTotalUnreadCount(this, totalCount);
            }

            @Override
            public void onUserSigExpired() {
                ImEventDispatcher.notifyConnectingState(this);
            }
        });

        NotifyRepository.getInstance()
                .getEventBus()
                .register(this);
        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static NotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationManager();
        }
        return sInstance;
    }

    /**
     * Expects host as {"type":T,"data":{"callId":N}}. When T equals the call-canceled constant, it
     * asks MoLiaoServerRepository to cancel the order for N. A missing callId gives 0, which is
     * still passed on. Parse errors are ignored.
     */
    private void handleOpenImCallCanceled(RequestBuilder request) {
        if (request.state != 1) return;
        if (TextUtils.isEmpty(request.host)) return;
        try {
            JSONObject json = new JSONObject(request.host);
            int type = json.optInt("type");
            if (type != Constants.TYPE_MO_LIAO_MQTT_CALL_CANCELED) return;
            JSONObject payload = json.optJSONObject("data");
            if (payload == null) return;
            MoLiaoServerRepository.getInstance().cancelOrderByCallId(
                    payload.optLong("callId")
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs after the cancel handler for the same message. For the order-received type, it posts
     * the raw host as an MQTTEvent with an empty first argument on the VerifyRepository bus,
     * unless the repository reports the callId as canceled.
     */
    private void handleOpenImCallOrder(RequestBuilder request) {
        if (request.state != 1) return;
        if (TextUtils.isEmpty(request.host)) return;
        try {
            JSONObject json = new JSONObject(request.host);
            int type = json.optInt("type");
            if (type != Constants.TYPE_MO_LIAO_CALL_ORDER_RECEIVED) return;
            JSONObject payload = json.optJSONObject("data");
            if (payload == null) return;
            long callId = payload.optLong("callId");
            // A missing or non-positive callId, for example optLong giving 0 for an absent key,
            // drops the order.
            if (callId <= 0) return;
            if (MoLiaoServerRepository.getInstance().isCallCanceled(callId)) {
                return;
            }
            VerifyRepository.getInstance()
                    .getEventBus()
                    .post(new MQTTEvent("", request.host));
        } catch (Exception ignored) {
        }
    }

    /**
     * Wraps the SDK callback in a Single for one group. It emits true when the first result's
     * receive option equals 2. An SDK error becomes an ApiException with code 1 and the SDK's
     * description. The request is subscribed on the main thread.
     */
    private Single<Boolean> isGroupMute(String groupId) {
        return Single
                .<Boolean>create(emitter -> {
                    List<String> groupIds = Collections.singletonList(groupId);
                    V2TIMManager.getGroupManager()
                            .getGroupsInfo(
                                    groupIds,
                                    new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                                        @Override
                                        public void onSuccess(List<V2TIMGroupInfoResult> list) {
                                            emitter.onSuccess(list.get(0).getGroupInfo().getRecvOpt() == 2);
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                            emitter.onError(new ApiException(1, desc));
                                        }
                                    });
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * In the foreground, sound and vibration each need their setting on and an intimacy above 10.
     * For example, 10 gives neither, while 10.5 allows both. In the background it shows a system
     * notification when message notifications are on and the session is not a suspicious device;
     * intimacy is not checked there.
     */
    private void onNewMessage(long targetId, String name, String brief) {
        if (AppUtils.isAppForeground()) {
            Log.d("TAG", "新消息通知: " + brief);

            TUserIntimacyInfo intimacyInfo = null;
            try {
                // This lookup runs on the calling thread. If it throws, including get(0) on an
                // empty list, the trace is printed and intimacy falls back to 0, which blocks
                // sound and vibration.
                intimacyInfo = UserRepository.getInstance().getUserIntimacyInfosNullable(Collections.singleton(targetId), true).get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            double intimacy = intimacyInfo == null ? 0 : intimacyInfo.getIntimacy();

            boolean soundOpen = NotifyRepository.getInstance().isMessageSoundOpen();
            boolean vibrateOpen = NotifyRepository.getInstance().isMessageVibrationOpen();

            Log.d("NotificationManager", "onNewMessage foreground: senderId=" + targetId
                    + ", intimacy=" + intimacy
                    + ", soundOpen=" + soundOpen
                    + ", vibrateOpen=" + vibrateOpen);

            if (soundOpen && intimacy > 10) {
                ServiceLocator.get(FileOpenCallback.class).openIndex(R.raw.app_sound_message, false);
            }
            if (vibrateOpen && intimacy > 10) {
                // Uses the same pattern and repeat argument as the name-only overload.
                long[] pattern = {0, 300};
                VibratorUtils.vibrate(pattern, -1);
            }
        } else {
            if (NotifyRepository.getInstance().isMessageNotifyOpen() && !LoginSessionManager.getInstance().isSuspiciousDevice()) {
                LocalNotificationManager.getInstance().showNotification(name, brief);
            }
        }
    }

    /**
     * Only a state-0 message with a non-null value uses its text. Every other case, for example
     * state 1 or a null value, returns the fixed placeholder.
     */
    private String resolveOpenImBrief(RequestBuilder request) {
        if (request.state == 0) {
            String text = request.value;
            if (text != null) {
                return text;
            }
        }
        return "[新消息]";
    }

    /**
     * 将管理员聊天记录存储到数据库
     */
    private void storeSystemMessageToDB(V2TIMMessage msg) {
        // Only custom elements carry the JSON payload; any other element type is ignored.
        if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) return;

        byte[] data = msg.getCustomElem().getData();
        if (data == null || data.length == 0) return;

        try {
            String dataStr = new String(data, StandardCharsets.UTF_8);
            Log.d("NotificationManager", "storeSystemMessageToDB: dataStr=" + dataStr);
            JSONObject msgObj = new JSONObject(dataStr);

            // getInt throws when "type" is missing or not numeric. The outer catch then logs the
            // error and nothing is stored or popped.
            int type = msgObj.getInt("type");
            Log.d("NotificationManager", "storeSystemMessageToDB: type=" + type);

            // ✅ 检查类型是否需要处理
            if (!NotifyProxy.getInstance().getHandledNotifyTypes().contains(type)) return;

            // Time is in seconds. When "time" is absent, the current time in seconds is used.
            long time = msgObj.optLong("time", System.currentTimeMillis() / 1000);
            // The "data" object is serialized back to a string, or left null when absent. If
            // "data" is not an object, getJSONObject throws and the message is dropped by the
            // outer catch.
            String dataJsonStr = msgObj.has("data") ? msgObj.getJSONObject("data").toString() : null;

            // ✅ 先尝试触发弹窗
            if (type == Constants.TYPE_MO_LIAO_MQTT_PROMPT && dataJsonStr != null) {
                // Converts to milliseconds to match KEY_LAST_POPUP_TIME. For example, "time" 1,700
                // becomes 1,700,000; with no "time", the current milliseconds are used.
                long messageTimestamp = msgObj.has("time") ? msgObj.optLong("time") * 1000 : System.currentTimeMillis();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Utils.getApp());
                // The popup fires only when the message is more than 1000 ms newer than the stored
                // time. With a stored time of 1,700,000, a message at 1,701,000 is skipped and one
                // at 1,702,000 pops.
                long lastPopupTime = prefs.getLong(KEY_LAST_POPUP_TIME, 0);

                Log.d("NotificationManager", "storeSystemMessageToDB: popupTime=" + messageTimestamp + ", lastPopupTime=" + lastPopupTime);

                // ✅ 只有更新的消息才弹窗
                if (messageTimestamp > lastPopupTime + 1000) {
                    Log.d("NotificationManager", "storeSystemMessageToDB: triggering popup");
                    // ✅ 不修改 dataJsonStr，直接使用原始数据构建 JSON
                    String fullEventJson = "{\"data\":" + dataJsonStr + "}";
                    // The data object is wrapped under a "data" key so Gson can map it into
                    // MoLiaoMQTTPromptNotify. The event goes on the VerifyRepository bus, the
                    // stored time moves forward, and prompt messages are never saved to the
                    // database.
                    MoLiaoMQTTPromptNotify eventData = new com.google.gson.Gson().fromJson(fullEventJson, MoLiaoMQTTPromptNotify.class);
                    VerifyRepository.getInstance().getEventBus().post(eventData);
                    // ✅ 更新最后弹窗时间
                    prefs.edit().putLong(KEY_LAST_POPUP_TIME, messageTimestamp).apply();
                } else {
                    Log.d("NotificationManager", "storeSystemMessageToDB: popup skipped");
                }

                // ✅ 弹窗消息不存数据库，直接返回
                return;
            }

            // ✅ 其他类型消息存数据库
            Thread thread = new Thread(() -> {
                // Here this is the NotificationManager instance, so every storing thread locks the
                // same object. That keeps each exists check and its insert together, so two copies
                // of one message cannot both pass the check.
                synchronized (this) {
                    try {
                        String msgId = msg.getMsgID();
                        if (msgId != null && !msgId.isEmpty()) {
                            // ✅ IM 消息：按 msgId 判断
                            boolean exists = NotifyProxy.getInstance().existsByMsgId(msgId).blockingGet();
                            if (exists) {
                                Log.d("NotificationManager", "storeSystemMessageToDB: IM message with same msgId already exists, skipped");
                                return;
                            }
                        } else {
                            // ✅ MQTT 消息：按 type + data + 1分钟时间判断
                            long oneMinuteAgo = System.currentTimeMillis() / 1000 - 60;
                            // Messages without a msgId are deduplicated by type and data string,
                            // with a cutoff 60 s back in seconds. For example, at 1,000,000 s now
                            // the cutoff passed is 999,940.
                            boolean exists = NotifyProxy
                                    .getInstance()
                                    .existsByTypeAndDataWithinHours(type, dataJsonStr, oneMinuteAgo)
                                    .blockingGet();
                            if (exists) {
                                Log.d("NotificationManager", "storeSystemMessageToDB: MQTT message with same content within 1 min already exists, skipped");
                                return;
                            }
                        }

                        TNotify systemNotify = new TNotify();
                        systemNotify.setType(type);
                        systemNotify.setTime(time);
                        systemNotify.setData(dataJsonStr);
                        systemNotify.setRead(false);
                        // The msgId can be null or empty here, as in the msgId-less branch above.
                        systemNotify.setMsgId(msg.getMsgID());

                        long id = NotifyProxy
                                .getInstance()
                                .add(systemNotify)
                                .blockingGet();
                        Log.d("NotificationManager", "storeSystemMessageToDB: inserted message, id=" + id);

                        // The change event is posted on both buses, so subscribers of either
                        // repository can refresh their lists.
                        VerifyRepository
                                .getInstance()
                                .getEventBus()
                                .post(new SystemNotifyListChangedEvent());
                        NotifyRepository.getInstance()
                                .getEventBus()
                                .post(new SystemNotifyListChangedEvent());
                    } catch (Exception e) {
                        Log.e("NotificationManager", "storeSystemMessageToDB error", e);
                    }
                }
            });
            thread.start();

        } catch (JSONException e) {
            Log.e("NotificationManager", "storeSystemMessageToDB parse error", e);
        }
    }

    // 静默存储
    private void storeSystemMessageToDBSilent(V2TIMMessage msg) {
        // Used only by the history sync, which already filters for custom elements, so there is no
        // element-type check here. Duplicates are found by type and time instead of msgId.
        // Prompt-type messages return early, and failures in the exists check or the insert are
        // ignored.
        byte[] data = msg.getCustomElem().getData();
        if (data == null || data.length == 0) return;

        try {
            String dataStr = new String(data, StandardCharsets.UTF_8);
            JSONObject msgObj = new JSONObject(dataStr);
            int type = msgObj.getInt("type");

            // ✅ 检查类型是否需要处理
            if (!NotifyProxy.getInstance().getHandledNotifyTypes().contains(type)) return;

            // ✅ 1001014 只弹窗不存数据库
            if (type == Constants.TYPE_MO_LIAO_MQTT_PROMPT) return;

            // Same seconds default as storeSystemMessageToDB. For a message without "time", the
            // current time makes the type-and-time check unlikely to find a match.
            long time = msgObj.optLong("time", System.currentTimeMillis() / 1000);

            // ✅ 先检查 type + time 是否存在
            NotifyProxy.getInstance().existsByTypeAndTime(type, time)
                    .subscribe(exists -> {
                                if (exists) return;

                                String dataJsonStr = null;
                                if (msgObj.has("data")) {
                                    JSONObject dataJson = msgObj.getJSONObject("data");
                                    dataJsonStr = dataJson.toString();
                                }

                                TNotify systemNotify = new TNotify();
                                systemNotify.setType(type);
                                systemNotify.setTime(time);
                                systemNotify.setData(dataJsonStr);
                                systemNotify.setRead(false);
                                systemNotify.setMsgId(msg.getMsgID());

                                NotifyProxy.getInstance().addSilent(systemNotify).subscribe(
                                        id -> {},
                                        e -> {}
                                );
                            },
                            e -> {}
                    );
        } catch (JSONException e) {
            Log.e("NotificationManager", "storeSystemMessageToDBSilent parse error", e);
        }
    }

    /**
     * Fetches the 20 most recent messages for the "administrator" user. It sorts them oldest first
     * and picks at most three unseen prompts to pop. It then walks all messages in order: revoked
     * ones are deleted, picked ones are popped, and the rest go to the silent store. Finally it
     * moves the last popup time to the newest message.
     */
    private void syncAdminHistoryMessages() {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setCount(20); // 获取最近 20 条
        option.setGetType(3);
        option.setUserID("administrator"); // 管理员用户
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                Log.d("NotificationManager", "syncAdminHistoryMessages: onSuccess, messages.size=" + messages.size());
                // ✅ 获取最后弹窗时间
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Utils.getApp().getApplicationContext());
                long lastPopupTime = prefs.getLong(KEY_LAST_POPUP_TIME, 0);
                Log.d("NotificationManager", "syncAdminHistoryMessages: lastPopupTime=" + lastPopupTime);

                // ✅ 按时间排序
                Collections.sort(messages, (a, b) ->
                        Long.compare(a.getTimestamp(), b.getTimestamp())
                );

                // ✅ 过滤需要弹窗的消息（只取最新的 time > lastPopupTime）
                List<V2TIMMessage> popupMessages = new ArrayList<>();
                // Caps the replay. If five prompts are newer than the stored time, only the newest
                // three pop, and they fire oldest first in the second loop.
                int maxPopups = 3;
                // Walks from newest to oldest, so the cap keeps the most recent prompts.
                for (int i = messages.size() - 1; i >= 0 && popupMessages.size() < maxPopups; i--) {
                    V2TIMMessage msg = messages.get(i);
                    if (!"administrator".equals(msg.getSender())) continue;
                    if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) continue;

                    byte[] data = msg.getCustomElem().getData();
                    if (data == null || data.length == 0) continue;

                    try {
                        String dataStr = new String(data, StandardCharsets.UTF_8);
                        JSONObject msgObj = new JSONObject(dataStr);
                        int type = msgObj.getInt("type");

                        if (type != Constants.TYPE_MO_LIAO_MQTT_PROMPT) continue;

                        // The "time" field, or without it the SDK timestamp, is in seconds; it is
                        // multiplied by 1000 to match the milliseconds stored after this sync and
                        // by storeSystemMessageToDB. For example, 1,000 becomes 1,000,000.
                        long messageTime = msgObj.optLong("time", msg.getTimestamp()) * 1000;
                        // A strict comparison with no 1000 ms margin, unlike the live path in
                        // storeSystemMessageToDB.
                        if (messageTime > lastPopupTime) {
                            popupMessages.add(msg);
                        }
                    } catch (JSONException e) {
                        // 跳过解析失败的消息
                    }
                }

                // ✅ 遍历所有消息
                for (V2TIMMessage msg : messages) {
                    if (!"administrator".equals(msg.getSender())) continue;
                    if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) continue;

                    // ✅ 检查消息状态，如果是已撤销状态
                    if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                        // A revoked message is deleted by msgId when it has one, and also by type
                        // and time. It is never popped or stored.
                        byte[] data = msg.getCustomElem().getData();
                        if (data != null && data.length > 0) {
                            try {
                                String dataStr = new String(data, StandardCharsets.UTF_8);
                                JSONObject msgObj = new JSONObject(dataStr);
                                int type = msgObj.getInt("type");
                                long messageTime = msgObj.optLong("time", msg.getTimestamp() * 1000);
                                String msgId = msg.getMsgID();

                                // ✅ 优先使用 msgId 删除
                                if (msgId != null && !msgId.isEmpty()) {
                                    NotifyProxy.getInstance().deleteByMsgId(msgId);
                                }

                                // ✅ 兜底使用 type + time 删除
                                NotifyProxy.getInstance().deleteByTypeAndTime(type, messageTime);
                                Log.d("NotificationManager", "syncAdmin: deleted revoked msg, type=" + type + ", time=" + messageTime);
                            } catch (JSONException e) {
                                // 跳过解析失败的消息
                            }
                        }
                        continue;
                    }

                    // ✅ 在这里为需要弹窗的消息触发事件
                    if (popupMessages.contains(msg)) {
                        // contains matches here because popupMessages holds the same object
                        // instances taken from messages.
                        triggerPopupEvent(msg);
                    }

                    // ✅ 所有消息都存数据库
                    storeSystemMessageToDBSilent(msg);
                }

                // ✅ 更新最后弹窗时间
                if (!messages.isEmpty()) {
                    // The list is sorted oldest first, so its last entry is the newest. Its
                    // timestamp in seconds times 1000 becomes the stored time whatever the sender
                    // or type; for example, 1,700 becomes 1,700,000. An empty list leaves the
                    // stored time unchanged.
                    long lastMessageTime = messages.get(messages.size() - 1).getTimestamp() * 1000;
                    prefs.edit().putLong(KEY_LAST_POPUP_TIME, lastMessageTime).apply();
                }
            }

            @Override
            public void onError(int code, String desc) {
                // Errors are only logged. Since mHistorySynced is already true, no retry happens
                // on a later connect.
                Log.e("NotificationManager", "syncAdminHistoryMessages error: " + code + " " + desc);
            }
        });
    }

    /**
     * Builds the same wrapped event as the live prompt path. It does not check the type or update
     * the stored time; syncAdminHistoryMessages handles both. A message without "data" posts
     * nothing.
     */
    private void triggerPopupEvent(V2TIMMessage msg) {
        Log.d("NotificationManager", "triggerPopupEvent: called");
        byte[] data = msg.getCustomElem().getData();
        if (data == null || data.length == 0) return;

        try {
            String dataStr = new String(data, StandardCharsets.UTF_8);
            JSONObject msgObj = new JSONObject(dataStr);

            String dataJsonStr = null;
            if (msgObj.has("data")) {
                JSONObject dataJson = msgObj.getJSONObject("data");
                dataJsonStr = dataJson.toString();
            }

            if (dataJsonStr != null) {
                String fullEventJson = "{\"data\":" + dataJsonStr + "}";
                MoLiaoMQTTPromptNotify eventData = new com.google.gson.Gson().fromJson(fullEventJson, MoLiaoMQTTPromptNotify.class);
                VerifyRepository.getInstance().getEventBus().post(eventData);
                Log.d("NotificationManager", "triggerPopupEvent: posted event");
            }
        } catch (JSONException e) {
            Log.e("NotificationManager", "triggerPopupEvent parse error", e);
        }
    }

    /**
     * A disposed CompositeDisposable also disposes anything added to it later, so a new one
     * replaces it to keep tracking messages after the next login. The listeners themselves stay
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    /**
     * Runs on the main thread. The content is parsed as rich text and reduced to plain text, with
     * the app's message-notice string as the title. The name-only overload is used, so no intimacy
     * check applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResolvedSystemNotifyAdded(ResolvedSystemNotifyAddedEvent event) {
        onNewMessage(
                Utils.getApp().getString(R.string.app_message_notice),
                RichTextParser.parse(event
                        .getData()
                        .getContent()).toPlainText()
        );
    }

    /**
     * Same foreground and background rules as the id overload, except that sound and vibration
     * depend only on the user's settings, with no intimacy threshold.
     */
    private void onNewMessage(String name, String text) {
        if (AppUtils.isAppForeground()) {
            Log.d("TAG", "新消息通知: " + text);
            if (NotifyRepository.getInstance().isMessageSoundOpen()) {
                ServiceLocator.get(FileOpenCallback.class).openIndex(
                        R.raw.app_sound_message,
                        false
                );
            }
            if (NotifyRepository.getInstance().isMessageVibrationOpen()) {
                long[] pattern = {0, 300};
                VibratorUtils.vibrate(pattern, -1);
            }
        } else {
            if (NotifyRepository.getInstance().isMessageNotifyOpen() && !LoginSessionManager.getInstance().isSuspiciousDevice()) {
                LocalNotificationManager
                        .getInstance()
                        .showNotification(name, text);
            }
        }
    }
}
