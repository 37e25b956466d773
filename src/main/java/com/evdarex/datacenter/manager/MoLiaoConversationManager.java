/*
 * Keeps the signed-in user's chat conversations as four in-memory lists (main, greet, intimacy and
 * DaShan), each paired with an id-keyed map and published through a single Listener whenever a set
 * method replaces it. A full refresh fetches every conversation from the V2TIM conversation
 * manager, or from the ProviderRegistry client under the OPENIM provider. It enriches the entries
 * from the user repositories, splits them into the four lists, filters out expired ones, sorts
 * them and installs them. IM SDK callbacks queue changed conversations for a partial refresh that
 * merges into copies of the maps. EventBus handlers patch single fields by copying the affected
 * entries into new lists.
 */
package com.evdarex.datacenter.manager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListFilter;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.Api;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ScreenCutHandleReport;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.manager.beans.ConvertConversations;
import com.evdarex.datacenter.manager.beans.MessageDelete;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoIMUnusedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.datacenter.utils.MMKVUtil;

import app.error2.ChatListener;

import app.im.provider.Provider;
import app.im.provider.ProviderRegistry;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import json.JsonUtils;

import app.im2.ImCallback;
import app.im2.ImMessageListener;

import app.data.MessageEntry;
import app.data.RequestBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import service.ServiceLocator;

import app.util2.Countdown;

import com.blankj.utilcode.util.CollectionUtils;

/**
 * Process-wide singleton reached through getInstance. Its constructor wires the IM SDK listener
 * and the three repository event buses, so list state starts flowing as soon as the first caller
 * touches it. Callers read lists through the getters and receive every later change through
 * setListener's Listener.
 */
public class MoLiaoConversationManager {
    private static MoLiaoConversationManager sInstance = null;

    private static final String TAG = MoLiaoConversationManager.class.getSimpleName();

    /**
     * Values for mState. STATE_NOT_SYNC makes every list getter start refreshAllConversations.
     * STATE_SYNCING is set while a V2TIM full refresh runs and stops refreshPartConversations from
     * starting its task. STATE_SYNCED follows a successful full refresh.
     */
    public static final int STATE_NOT_SYNC = 0;
    public static final int STATE_SYNCING = 1;
    public static final int STATE_SYNCED = 2;

    /**
     * Order used only by setDaShanConversations, which re-sorts whatever list it is given. Entries
     * with at least one unread message come first, then later time first, with a null time after
     * timed entries; equal times fall back to ascending conversation id. Example: A has 2 unread
     * at time 100 and B has 0 unread at time 500, so A precedes B. With both at 0 unread, B
     * precedes A because 500 is later.
     */
    private static final Comparator<MoLiaoConversation> comparator = (a, b) -> {
        // 未读消息的会话排序在前
        if ((a.getUnreadNum() >= 1 ? 1 : 0) == (b.getUnreadNum() >= 1 ? 1 : 0)) {
            // 未读消息的会话之间或者已读的会话之间根据消息排序
            if (!Objects.equals(b.getTime(), a.getTime())) {
                // Reaching here means the times differ, so at most one is null; a null time on a
                // returns 1 and places a after b.
                return a.getTime() == null ?
                        1 :
                        (b.getTime() == null ? -1 : (a.getTime() < b.getTime() ? 1 : -1));
            } else {
                // A tie on both unread group and time falls back to ascending conversation id so
                // the order is deterministic; an exception thrown here is caught by the try block
                // in setDaShanConversations.
                return a.getConversationId().compareTo(b.getConversationId());
            }
        } else {
            // 未读消息的会话排序在前
            return (a.getUnreadNum() >= 1 ? 1 : 0) < (b.getUnreadNum() >= 1 ? 1 : 0) ? 1 : -1;
        }
    };
    /**
     * Full ordering used by sortConversations when the signed-in user's gender is 0. Pinned
     * entries come before unpinned ones, then the same unread, time and id rules as comparator
     * apply, and null elements sort last. Example: an unpinned conversation with 5 unread still
     * follows a pinned one with none.
     */
    private static final Comparator<MoLiaoConversation> COMPARATOR_ALL = (a, b) -> {
        if (a == null) {
            return 1;
        }
        if (b == null) {
            return -1;
        }

        if (a.isTop() == b.isTop()) {
            // 未读消息的会话排序在前
            if ((a.getUnreadNum() >= 1 ? 1 : 0) == (b.getUnreadNum() >= 1 ? 1 : 0)) {
                // 未读消息的会话之间或者已读的会话之间根据消息排序
                if (!Objects.equals(b.getTime(), a.getTime())) {
                    return a.getTime() == null ?
                            1 :
                            (b.getTime() == null ? -1 : (a.getTime() < b.getTime() ? 1 : -1));
                } else {
                    // Same id tiebreak as in comparator; it is reached only when pin state, unread
                    // group and time all match.
                    return a.getConversationId().compareTo(b.getConversationId());
                }
            } else {
                // 未读消息的会话排序在前
                return (a.getUnreadNum() >= 1 ? 1 : 0) < (b.getUnreadNum() >= 1 ? 1 : 0) ? 1 : -1;
            }
        } else {
            // Reached only when exactly one side is pinned; the pinned side goes first.
            return a.isTop() ? -1 : 1;
        }
    };

    /**
     * Main list handed to callers. setConversations stores the caller's list reference as is, so
     * the methods here copy mConversations into a new list before editing and pass that copy to
     * setConversations.
     */
    private List<MoLiaoConversation> mConversations = new ArrayList<>();
    /**
     * Id-to-entry index of mConversations, rebuilt on every setConversations.
     * refreshPartConversations starts its merge from a copy of this map, so the map must always
     * mirror the list.
     */
    private final Map<String, MoLiaoConversation> mConversationMap = new HashMap<>();

    //打招呼
    private List<MoLiaoConversation> mGreetConversations = new ArrayList<>();
    /**
     * Id index of mGreetConversations, rebuilt by setGreetConversations and copied as the base of
     * the partial-refresh merge.
     */
    private final Map<String, MoLiaoConversation> mGreetConversationMap = new HashMap<>();

    /**
     * Id index of mDaShanConversations, rebuilt by setDaShanConversations after that method has
     * sorted the list.
     */
    private final Map<String, MoLiaoConversation> mDaShanConversationMap = new HashMap<>();
    //亲密度信息
    private List<MoLiaoConversation> mIntimacyConversations = new ArrayList<>();

    //亲密度不大于0的列表
    private List<MoLiaoConversation> mDaShanConversations = new ArrayList<>();

    /**
     * Id index of mIntimacyConversations, rebuilt by setIntimacyConversations. Intimacy entries
     * are built with the MoLiaoConversation copy constructor, so they are different objects from
     * the main-list entries with the same id.
     */
    private final Map<String, MoLiaoConversation> mIntimacyConversationMap = new HashMap<>();

    /**
     * Sum of unread counts over the non-muted entries of mConversations only; the greet, intimacy
     * and DaShan lists never add to it. It changes only through setTotalUnreadCount, which
     * notifies only when the value differs.
     */
    private int mTotalUnreadCount = 0;
    /**
     * Sync state for the V2TIM path. The OPENIM path sets it to STATE_SYNCED or STATE_NOT_SYNC
     * when its fetch ends, but never to STATE_SYNCING.
     */
    @State
    private int mState = STATE_NOT_SYNC;
    /**
     * Single receiver of all list and unread-count changes. setListener replaces it; while it is
     * null the set methods still store data but notify nobody.
     */
    private Listener mListener;
    /**
     * Holds fire-and-forget subscriptions. onLogout disposes it and swaps in a fresh one, because
     * an RxJava CompositeDisposable that has been disposed immediately disposes anything added to
     * it later.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Subscription of the V2TIM full fetch in flight, nulled when the fetch finishes.
     * cancelRefreshAll checks it to decide whether there is a fetch to cancel and emitters to
     * fail.
     */
    private Disposable mRefreshConversationListDisposable;
    /**
     * Countdown that wraps the full-refresh body. It is created on first use and started again by
     * each subscription to refreshAllConversations.
     */
    private Countdown mTask;
    /**
     * Subscribers waiting for the next full-refresh outcome. Completion copies and replaces this
     * list before notifying, so an emitter added from inside a notification waits for the
     * following run.
     */
    private List<SingleEmitter<Boolean>> mRefreshConversationListEmitters = new LinkedList<>();
    /**
     * Conversations queued for partial refresh, keyed by conversation id, so a newer copy of a
     * conversation replaces an older queued one.
     */
    private final Map<String, V2TIMConversation> mPartWaiting = new HashMap<>();
    /**
     * Subscription of the partial-refresh batch in flight. It is disposed when the part task runs
     * again or when cancelRefreshPart is called.
     */
    private Disposable mPartDisposable;
    /**
     * Countdown that wraps the partial-refresh body. It is built on first use by whichever of the
     * two refreshPartConversations methods runs first.
     */
    private Countdown mPartTask;
    /**
     * Batch handed to prepareConversationInfo. If the task runs again or the batch fails, these
     * entries move back into mPartWaiting unless a newer copy with the same id is already queued
     * there.
     */
    private final List<V2TIMConversation> mPartRefreshing = new LinkedList<>();
    /**
     * Guards registerOpenImConversationBridge so the ProviderRegistry listener is added only once
     * per instance.
     */
    private boolean mOpenImBridgeRegistered = false;

    /**
     * Carries everything prepareConversationInfo collected into convertConversations. familyDetail
     * and timGroupInfo are filled only when familyId is set and either a family group conversation
     * was found or the run is a full refresh; convertConversations reads them under exactly that
     * condition.
     */
    public static class ConversationPrepareInfo {
        private boolean isFromRefreshAll;
        private Long familyId;
        private List<V2TIMConversation> c2cConversations;
        private List<Long> uids;
        private V2TIMConversation groupConversation;
        private MoLiaoFamilyDetailBean familyDetail;
        private V2TIMGroupInfoResult timGroupInfo;

        private ConversationPrepareInfo() {
        }
    }

    private MoLiaoConversationManager() {
        IImSDK imsdk = DataCenter.getInstance().getIMSDK();
        if (imsdk != null) {
            imsdk.addListener(new IImSDK.IMSDKEventListenerAdapter() {
                @Override
                public void onGroupDismissed(String imGroupId, V2TIMGroupMemberInfo opUser) {
                    super.onGroupDismissed(imGroupId, opUser);
                    if (TextUtils.isEmpty(imGroupId)) {
                        return;
                    }
                    // Converts the IM group id into the numeric group id that the local group
                    // entries store, so the lookup in deleteConversationByGroupId can match.
                    long groupId = IDConverterUtil.getGroupIdByIMId(imGroupId);
                    mDisposable.add(
                            deleteConversationByGroupId(groupId)
                                    .subscribe(Functions.emptyConsumer(),
                                            throwable -> Log.e(TAG, "deleteConversation exception", throwable))
                    );
                }

                @Override
                public void onKickOffFromGroup(String imGroupId) {
                    super.onKickOffFromGroup(imGroupId);
                    if (TextUtils.isEmpty(imGroupId)) {
                        return;
                    }
                    long groupId = IDConverterUtil.getGroupIdByIMId(imGroupId);
                    mDisposable.add(
                            deleteConversationByGroupId(groupId)
                                    .subscribe(Functions.emptyConsumer(),
                                            throwable -> Log.e(TAG, "deleteConversation exception", throwable))
                    );
                }

                @Override
                public void onMemberEnter(String imGroupId, List<V2TIMGroupMemberInfo> memberList) {
                    super.onMemberEnter(imGroupId, memberList);
                    if (TextUtils.isEmpty(imGroupId)) {
                        return;
                    }
                    // The world chat room id comes from the locally cached MoLiao config; member
                    // joins there never cause pinning.
                    String worldChatRoom = MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom();
                    if (Objects.equals(worldChatRoom, imGroupId)) {
                        return;
                    }
                    // Without a cached self profile there is no id to match against, so the event
                    // is dropped.
                    TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (selfUserInfo == null) {
                        return;
                    }
                    long uid = selfUserInfo.getUserId();
                    // Stops at the first member whose converted user id equals the self id, so one
                    // join event sends at most one pin request.
                    for (V2TIMGroupMemberInfo member : memberList) {
                        if (!TextUtils.isEmpty(member.getUserID()) && IDConverterUtil.getUserIdByIMId(member.getUserID()) == uid) {
                            long groupId = IDConverterUtil.getGroupIdByIMId(imGroupId);
                            mDisposable.add(
                                    modifyGroupConversationTop(groupId, true)
                                            .subscribe(Functions.emptyConsumer(),
                                                    throwable -> Log.e(TAG, "modifyGroupConversationTop exception", throwable))
                            );
                            return;
                        }
                    }
                }

                @Override
                public void onRefreshConversation(List<V2TIMConversation> conversations) {
                    super.onRefreshConversation(conversations);
                    ChatListener chatListener = ServiceLocator.get(ChatListener.class);
                    boolean needRefreshPart = false;
                    for (V2TIMConversation conversation : conversations) {
                        if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                            if (TextUtils.isEmpty(conversation.getUserID())) {
                                chatListener.onConversationAdded(conversation);
                            } else {
                                // Keyed by conversation id, so two quick updates of the same
                                // conversation leave only the later one queued.
                                mPartWaiting.put(conversation.getConversationID(), conversation);
                                needRefreshPart = true;
                            }
                        } else if (Objects.equals(conversation.getGroupType(), "Public")) {
                            if (TextUtils.isEmpty(conversation.getGroupID())) {
                                chatListener.onConversationChanged(conversation);
                            } else {
                                mPartWaiting.put(conversation.getConversationID(), conversation);
                                needRefreshPart = true;
                            }
                        }
                    }
                    if (needRefreshPart) {
                        refreshPartConversations();
                    }
                }
            });
        }
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Creates the singleton lazily with a plain null check; the constructor's listener and event
     * bus registration therefore happens on the first call.
     */
    public static MoLiaoConversationManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoConversationManager();
        }
        return sInstance;
    }

    /**
     * Public entry for deleting chat messages; the two ids in MessageDelete choose the scope, as
     * worked out in delMsg.
     */
    public Single<Boolean> delC2CMsg(MessageDelete delete) {
        return delMsg(delete);
    }

    /**
     * Removes the user's C2C entry locally right away and returns a Single that deletes the IM
     * conversation only when subscribed. If the entry was in the main list, its intimacy copy is
     * removed too; otherwise the greet list is searched instead. The DaShan list is cleaned on
     * both paths.
     */
    public Single<Boolean> deleteConversationByUserId(long userId) {
        boolean isConversationChanged = false;
        // Only the first matching entry is removed. The list is copied before editing because the
        // current list object has already been handed to the listener.
        for (int i = 0, size = mConversations.size(); i < size; ++i) {
            MoLiaoConversation conversation = mConversations.get(i);
            if (conversation.getC2c() != null && conversation.getC2c().getUser().getUserId() == userId) {
                List<MoLiaoConversation> conversations = new ArrayList<>(mConversations);
                conversations.remove(i);
                Log.d(TAG, "deleteConversationByUserId remove conversation ");
                setConversations(conversations);
                isConversationChanged = true;
                break;
            }
        }
        if (isConversationChanged) {
            for (int i = 0, size = mIntimacyConversations.size(); i < size; ++i) {
                MoLiaoConversation conversation = mIntimacyConversations.get(i);
                if (conversation.getC2c() != null && conversation.getC2c().getUser().getUserId() == userId) {
                    List<MoLiaoConversation> conversations = new ArrayList<>(mIntimacyConversations);
                    conversations.remove(i);
                    setIntimacyConversations(conversations);
                    break;
                }
            }
            removeCustomConversations(userId);
        } else {
            for (int i = 0, size = mGreetConversations.size(); i < size; ++i) {
                MoLiaoConversation conversation = mGreetConversations.get(i);
                if (conversation.getC2c() != null && conversation.getC2c().getUser().getUserId() == userId) {
                    List<MoLiaoConversation> conversations = new ArrayList<>(mGreetConversations);
                    conversations.remove(i);
                    setGreetConversations(conversations);
                    break;
                }
            }
            removeCustomConversations(userId);
        }
        // The local removals above have already happened at call time, whether or not this IM
        // deletion later succeeds.
        return deleteConversationByIMConversationId(IDConverterUtil.getIMConversationIdByUserId(userId));
    }

    /**
     * Asks the IM message manager for this one user's receive option and reports true when it is
     * V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE. result.get(0) relies on one entry coming back for the
     * single id sent. SDK errors become an ApiException with code 1.
     */
    public Single<Boolean> getC2CConversationMessageSilence(long userId) {
        return Single
                .<Boolean>create(emitter -> {
                    V2TIMManager.getMessageManager().getC2CReceiveMessageOpt(
                            Collections.singletonList(IDConverterUtil.getIMIdByUserId(userId)),
                            new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
                                @Override
                                public void onSuccess(List<V2TIMReceiveMessageOptInfo> result) {
                                    emitter.onSuccess(
                                            result.get(0).getC2CReceiveMessageOpt() ==
                                                    V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE
                                    );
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
     * Reads the pinned flag of the user's IM conversation. Any SDK error yields false instead of
     * an error, so subscribers cannot tell a failure from an unpinned chat.
     */
    public Single<Boolean> getC2CConversationTop(long userId) {
        return Single
                .<Boolean>create(emitter -> {
                    String imConversationId = IDConverterUtil.getIMConversationIdByUserId(userId);
                    V2TIMManager.getConversationManager().getConversation(
                            imConversationId,
                            new V2TIMValueCallback<V2TIMConversation>() {
                                @Override
                                public void onSuccess(V2TIMConversation v2TIMConversation) {
                                    emitter.onSuccess(v2TIMConversation.isPinned());
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    emitter.onSuccess(false);
                                }
                            });
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the current main list immediately, possibly empty. While unsynced it also starts a
     * full refresh; that result arrives later through Listener.onConversationChanged, not through
     * this return value.
     */
    public List<MoLiaoConversation> getConversations() {
        if (mState == STATE_NOT_SYNC) {
            mDisposable.add(
                    refreshAllConversations()
                            .subscribe(Functions.emptyConsumer(),
                                    throwable -> Log.e(TAG, "refreshAllConversations exception", throwable))
            );
        }
        return mConversations;
    }

    /**
     * Same pattern for the DaShan list; the refreshed list is delivered through
     * onCustomConversationChanged.
     */
    public List<MoLiaoConversation> getDaShanConversations() {
        if (mState == STATE_NOT_SYNC) {
            mDisposable.add(
                    refreshAllConversations()
                            .subscribe(Functions.emptyConsumer(),
                                    throwable -> Log.e(TAG, "getDaShanConversations exception", throwable))
            );
        }
        return mDaShanConversations;
    }

    /**
     * Same pattern for the greet list; the refreshed list is delivered through
     * onGreetConversationChanged.
     */
    public List<MoLiaoConversation> getGreetConversations() {
        if (mState == STATE_NOT_SYNC) {
            mDisposable.add(
                    refreshAllConversations()
                            .subscribe(Functions.emptyConsumer(),
                                    throwable -> Log.e(TAG, "refreshAllConversations exception", throwable))
            );
        }
        return mGreetConversations;
    }

    /**
     * Looks up the group's info from IM and reports true when its receive option is
     * V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE. The first result is read because exactly one id is
     * requested.
     */
    public Single<Boolean> getGroupConversationMessageSilence(long groupId) {
        return getGroupInfosFromIM(Collections.singletonList(IDConverterUtil.getIMIdByGroupId(groupId)))
                .map(results -> results.get(0).getGroupInfo().getRecvOpt() == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
    }

    /**
     * Group counterpart of getC2CConversationTop, with the same fallback to false on any SDK
     * error.
     */
    public Single<Boolean> getGroupConversationTop(long groupId) {
        return Single
                .<Boolean>create(emitter -> {
                    String imConversationId = IDConverterUtil.getIMConversationIdByGroupId(groupId);
                    V2TIMManager.getConversationManager().getConversation(
                            imConversationId,
                            new V2TIMValueCallback<V2TIMConversation>() {
                                @Override
                                public void onSuccess(V2TIMConversation v2TIMConversation) {
                                    emitter.onSuccess(v2TIMConversation.isPinned());
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    emitter.onSuccess(false);
                                }
                            });
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern for the intimacy list; the refreshed list is delivered through
     * onIntimacyConversationChanged.
     */
    public List<MoLiaoConversation> getIntimacyConversations() {
        if (mState == STATE_NOT_SYNC) {
            mDisposable.add(
                    refreshAllConversations()
                            .subscribe(Functions.emptyConsumer(),
                                    throwable -> Log.e(TAG, "getIntimacyConversations exception", throwable))
            );
        }
        return mIntimacyConversations;
    }

    /**
     * Cached value maintained by setConversations; reading it never queries IM.
     */
    public int getTotalUnreadCount() {
        return mTotalUnreadCount;
    }

    /**
     * Fetches the IM conversation list and marks every C2C conversation and every Public group
     * conversation as read, in parallel. Single.zip fails if any one call fails, and that error is
     * only logged. With nothing to mark, zip is skipped and the chain completes with true.
     */
    public void markAllReaded() {
        mDisposable.add(
                getConversationListFromIM()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(conversations -> {
                            List<Single<Boolean>> singles = new ArrayList<>();
                            for (V2TIMConversation conversation : conversations) {
                                if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                                    singles.add(markIMC2CMessagesAsRead(conversation.getUserID()));
                                } else if (Objects.equals(conversation.getGroupType(), "Public")) {
                                    singles.add(markIMGroupMessagesAsRead(conversation.getGroupID()));
                                }
                            }
                            if (singles.isEmpty()) {
                                return Single.just(true);
                            } else {
                                // The individual results are ignored; reaching the zipper means
                                // every mark call succeeded.
                                return Single.zip(singles, results -> true);
                            }
                        })
                        .subscribe(Functions.emptyConsumer(),
                                throwable -> Log.e(TAG, "markAllReaded exception", throwable))
        );
    }

    /**
     * Like markAllReaded, but only for IM conversations whose id appears in the repository's
     * custom conversation list. It returns at once when that list is null or empty.
     */
    public void markCustomAllReaded() {
        List<MoLiaoConversation> customConversations = MoLiaoRepository.getInstance().getCustomConversations();
        if (CollectionUtils.isEmpty(customConversations)) {
            return;
        }
        Map<String, List<MoLiaoConversation>> customConversationsMap;
        // The map is used only for containsKey, so both branches give the same set of ids. API 24
        // and later group with a stream; older builds map each id to a singleton list, a later
        // duplicate overwriting an earlier one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            customConversationsMap = customConversations.parallelStream().collect(Collectors.groupingBy(MoLiaoConversation::getConversationId));
        } else {
            customConversationsMap = new HashMap<>(customConversations.size());
            for (MoLiaoConversation conversation : customConversations) {
                customConversationsMap.put(conversation.getConversationId(), Collections.singletonList(conversation));
            }
        }

        mDisposable.add(
                getConversationListFromIM()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(conversations -> {
                            List<Single<Boolean>> singles = new ArrayList<>();
                            for (V2TIMConversation conversation : conversations) {
                                if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                                    if (customConversationsMap.containsKey(conversation.getConversationID())) {
                                        singles.add(markIMC2CMessagesAsRead(conversation.getUserID()));
                                    }
                                } else if (Objects.equals(conversation.getGroupType(), "Public")) {
                                    if (customConversationsMap.containsKey(conversation.getConversationID())) {
                                        singles.add(markIMGroupMessagesAsRead(conversation.getGroupID()));
                                    }
                                }
                            }
                            if (singles.isEmpty()) {
                                return Single.just(true);
                            } else {
                                return Single.zip(singles, results -> true);
                            }
                        })
                        .subscribe(Functions.emptyConsumer(),
                                throwable -> Log.e(TAG, "markAllReaded exception", throwable))
        );
    }

    /**
     * Sets this user's receive option to no-notify when isSilence is true, or back to normal
     * receive otherwise. Errors become an ApiException with code 1.
     */
    public Single<Boolean> modifyC2CConversationMessageSilence(long userId, boolean isSilence) {
        return Single
                .<Boolean>create(emitter -> {
                    V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(
                            Collections.singletonList(IDConverterUtil.getIMIdByUserId(userId)),
                            isSilence ?
                                    V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE :
                                    V2TIMMessage.V2TIM_RECEIVE_MESSAGE,
                            new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    emitter.onSuccess(true);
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
     * Pins or unpins the user's conversation. It first makes sure an IM conversation exists,
     * creating one through createC2CConversation when absent. It pins only after that, and on
     * success patches the local main, greet and intimacy lists before emitting true.
     */
    public Single<Boolean> modifyC2CConversationTop(long userId, boolean isTop) {
        return createC2CConversationIfNotExist(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ignore -> Single
                        .<Boolean>create(emitter -> {
                            String imConversationId = IDConverterUtil.getIMConversationIdByUserId(userId);
                            V2TIMManager.getConversationManager().pinConversation(imConversationId, isTop, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    // Local lists change only after IM confirms the pin; on error
                                    // they keep their old pin state.
                                    onConversationTopChanged(imConversationId, isTop);
                                    emitter.onSuccess(true);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    emitter.onError(new ApiException(1, desc));
                                }
                            });
                        })
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Group counterpart of modifyC2CConversationMessageSilence, using setGroupReceiveMessageOpt
     * with the IM group id.
     */
    public Single<Boolean> modifyGroupConversationMessageSilence(long groupId, boolean isSilence) {
        return Single
                .<Boolean>create(emitter -> {
                    V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(
                            IDConverterUtil.getIMIdByGroupId(groupId),
                            isSilence ?
                                    V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE :
                                    V2TIMMessage.V2TIM_RECEIVE_MESSAGE,
                            new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    emitter.onSuccess(true);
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
     * Group counterpart of modifyC2CConversationTop; onMemberEnter also calls it when the
     * signed-in user joins a group.
     */
    public Single<Boolean> modifyGroupConversationTop(long groupId, boolean isTop) {
        return createGroupConversationIfNotExist(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ignore -> Single
                        .<Boolean>create(emitter -> {
                            String imConversationId = IDConverterUtil.getIMConversationIdByGroupId(groupId);
                            V2TIMManager.getConversationManager().pinConversation(imConversationId, isTop, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    onConversationTopChanged(imConversationId, isTop);
                                    emitter.onSuccess(true);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    emitter.onError(new ApiException(1, desc));
                                }
                            });
                        })
                        .subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Each login starts a full refresh. Its outcome is only logged here; the lists reach callers
     * through the Listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        mDisposable.add(
                refreshAllConversations()
                        .subscribe(Functions.emptyConsumer(),
                                throwable -> Log.e(TAG, "refreshAllConversations exception", throwable))
        );
    }

    /**
     * Cleans up in a fixed order. The partial refresh goes first, then the full refresh, whose
     * cancellation fails any emitters of a fetch in flight, then every other tracked subscription.
     * Lists are reset only when non-empty, so empty lists cause no extra listener call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        cancelRefreshPart();
        cancelRefreshAll();
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
        if (!mConversations.isEmpty()) {
            Log.d(TAG, "onLogout set");
            setConversations(Collections.emptyList());
        }
        if (!mGreetConversations.isEmpty()) {
            setGreetConversations(Collections.emptyList());
        }
        if (!mDaShanConversations.isEmpty()) {
            setDaShanConversations(Collections.emptyList());
        }
        if (!mIntimacyConversations.isEmpty()) {
            setIntimacyConversations(Collections.emptyList());
        }
    }

    /**
     * Copies family name and portrait changes into main-list group entries whose group id appears
     * in the event. Only the main list holds group entries, so the other lists are not touched.
     * The list is replaced only when at least one entry matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoFamilyInfoChanged(MoLiaoFamilyInfoChangedEvent event) {
        List<BaseInfoBean.FamilyBean> data = event.getData();
        Map<Long, BaseInfoBean.FamilyBean> familyMap = new HashMap<>(data.size());
        for (BaseInfoBean.FamilyBean family : data) {
            familyMap.put(family.getId(), family);
        }
        List<MoLiaoConversation> conversations = new ArrayList<>(mConversations);
        boolean isConversationChanged = false;
        for (int i = 0, size = conversations.size(); i < size; ++i) {
            MoLiaoConversation conversation = conversations.get(i);
            if (conversation.getGroup() != null) {
                BaseInfoBean.FamilyBean family = familyMap.get(conversation.getGroup().getGroupId());
                if (family != null) {
                    // The entry is rebuilt with the copy constructor and the new instance placed
                    // in the copied list, instead of editing the entry at its current index.
                    MoLiaoConversation end = new MoLiaoConversation(conversation);
                    end.getGroup().setName(family.getName());
                    end.getGroup().setAvatar(family.getPortrait());
                    conversations.set(i, end);
                    isConversationChanged = true;
                }
            }
        }
        if (isConversationChanged) {
            Log.d(TAG, "onMoLiaoFamilyInfoChanged set");
            setConversations(conversations);
        }
    }

    /**
     * Pushes each user's city into the location of matching C2C entries in the main, greet and
     * intimacy lists; the DaShan list is not updated by this event. Each list is replaced only
     * when its check returns non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
        List<TUserExtendInfo> data = event.getData();
        Map<Long, TUserExtendInfo> map = new HashMap<>(data.size());
        for (TUserExtendInfo userExtendInfo : data) {
            map.put(userExtendInfo.getUserId(), userExtendInfo);
        }
        List<MoLiaoConversation> conversations = checkConversationsUserExtendInfo(map, mConversations);
        if (conversations != null) {
            Log.d(TAG, "onUserExtendInfoMemoryCacheChanged set");
            setConversations(conversations);
        }
        conversations = checkConversationsUserExtendInfo(map, mGreetConversations);
        if (conversations != null) {
            setGreetConversations(conversations);
        }
        conversations = checkConversationsUserExtendInfo(map, mIntimacyConversations);
        if (conversations != null) {
            setIntimacyConversations(conversations);
        }
    }

    /**
     * Replaces the user object of matching C2C entries and rebuilds the brief of group entries
     * whose last sender is in the event, across all four lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        List<TUser> data = event.getData();
        Map<Long, TUser> map = new HashMap<>(data.size());
        for (TUser user : data) {
            map.put(user.getUserId(), user);
        }
        List<MoLiaoConversation> conversations = checkConversationsUserInfo(map, mConversations);
        if (conversations != null) {
            Log.d(TAG, "onUserInfoMemoryCacheChanged set");
            setConversations(conversations);
        }
        conversations = checkConversationsUserInfo(map, mGreetConversations);
        if (conversations != null) {
            setGreetConversations(conversations);
        }
        conversations = checkConversationsUserInfo(map, mIntimacyConversations);
        if (conversations != null) {
            setIntimacyConversations(conversations);
        }
        //大神
        conversations = checkConversationsUserInfo(map, mDaShanConversations);
        if (conversations != null) {
            setDaShanConversations(conversations);
        }
    }

    /**
     * Applies new intimacy values. Each check returns null when nothing changed, otherwise a pair
     * of that list's updated entries and the entries that must move to the other list. Moved
     * entries are appended to the opposite list, both lists are sorted and set, and the intimacy
     * list is rebuilt from main-list entries whose intimacy is above 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyInfoMemoryCacheChanged(UserIntimacyInfoMemoryCacheChangedEvent event) {
        Log.d(TAG, "UserIntimacyInfoMemoryCUserIntimacyInfoMemoryCacheChangedEventacheChangedEvent: " + event.getData());
        List<TUserIntimacyInfo> data = event.getData();
        Map<Long, TUserIntimacyInfo> map = new HashMap<>(data.size());
        for (TUserIntimacyInfo user : data) {
            map.put(user.getUserId(), user);
        }
        Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> conversations = checkConversationsUserIntimacyInfo(map);
        Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> greetConversations = checkGreetConversationsUserIntimacyInfo(map);
        if (conversations == null && greetConversations == null) {
            return;
        }

        // Case example: if only the greet check changed and it moved entry X out, ordinaryList
        // becomes a copy of mConversations plus X, and greetList becomes the updated greet list.
        // If the greet check moved nothing, ordinaryList stays null and the main list is not
        // reset.
        List<MoLiaoConversation> ordinaryList = null;
        List<MoLiaoConversation> greetList = null;
        if (conversations == null) {
            greetList = greetConversations.first;
            if (!greetConversations.second.isEmpty()) {
                ordinaryList = new ArrayList<>(mConversations);
                ordinaryList.addAll(greetConversations.second);
            }
        } else {
            ordinaryList = conversations.first;
            if (greetConversations == null) {
                if (!conversations.second.isEmpty()) {
                    greetList = new ArrayList<>(mGreetConversations);
                    greetList.addAll(conversations.second);
                }
            } else {
                greetList = greetConversations.first;
                if (!conversations.second.isEmpty()) {
                    greetList.addAll(conversations.second);
                }
                if (!greetConversations.second.isEmpty()) {
                    ordinaryList.addAll(greetConversations.second);
                }
            }
        }

        // Collects copies of main-list entries whose intimacy is above 0; these become the whole
        // new intimacy list.
        List<MoLiaoConversation> moLiaoConversations = new LinkedList<>();
        if (ordinaryList != null) {
            Log.d(TAG, "onUserIntimacyInfoMemoryCacheChanged set");
            // sortConversations sorts ordinaryList in place and returns it, so the loop below
            // walks the same list in sorted order.
            setConversations(sortConversations(ordinaryList));
            for (MoLiaoConversation c : ordinaryList) {
                if (c.getC2c() != null) {
                    Double it = c.getC2c().getIntimacy();
                    if (it != null && it > 0) {
                        moLiaoConversations.add(new MoLiaoConversation(c));
                        //把大神的移除
                        List<MoLiaoConversation> daShanConversations = getDaShanConversations();
                        // Removes the entry from the live DaShan list using MoLiaoConversation
                        // equality and re-sets that list so its map and the listener follow. The
                        // getter also starts a full refresh when the state is STATE_NOT_SYNC.
                        if (daShanConversations.remove(c)) {
                            setDaShanConversations(daShanConversations);
                        }
                    }
                }
            }
        }
        if (greetList != null) {
            setGreetConversations(sortConversations(greetList));
        }
        // When no entry qualified, an intimacy list that still holds entries is replaced by the
        // empty collection; an already empty one is left alone to avoid a listener call.
        if (!moLiaoConversations.isEmpty()) {
            setIntimacyConversations(moLiaoConversations);
        } else if (!mIntimacyConversations.isEmpty()) {
            setIntimacyConversations(moLiaoConversations);
        }
    }

    /**
     * Updates the online flag of matching C2C entries in the main, greet and intimacy lists.
     * Entries whose flag already matches are skipped, so an event that changes nothing leaves all
     * lists untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineInfoMemoryCacheChanged(UserOnlineInfoMemoryCacheChangedEvent event) {
        List<TUserOnlineInfo> data = event.getData();
        Map<Long, TUserOnlineInfo> map = new HashMap<>(data.size());
        for (TUserOnlineInfo user : data) {
            map.put(user.getUserId(), user);
        }
        List<MoLiaoConversation> conversations = checkConversationsUserOnlineInfo(map, mConversations);
        if (conversations != null) {
            Log.d(TAG, "onUserOnlineInfoMemoryCacheChanged set");
            setConversations(conversations);
        }
        conversations = checkConversationsUserOnlineInfo(map, mGreetConversations);
        if (conversations != null) {
            setGreetConversations(conversations);
        }
        conversations = checkConversationsUserOnlineInfo(map, mIntimacyConversations);
        if (conversations != null) {
            setIntimacyConversations(conversations);
        }
    }

    /**
     * 如果是OpenIM：从OpenIM拉取会话列表
     * 否则走腾讯IM
     */
    public Single<Boolean> refreshAllConversations() {
        // The provider is read on every call, so the next refresh always uses whichever backend is
        // active at that moment.
        Provider engineType = ProviderRegistry.getProvider();
        Log.i(TAG, "refreshAllConversations engineType=" + engineType);
        if (engineType == Provider.OPENIM) {
            return refreshOpenImConversations();
        }
        // Cold Single: every subscription adds its emitter and calls start on mTask. All emitters
        // present when a run finishes get that run's result. Disposing a subscriber does not
        // remove its emitter from the list; RxJava ignores signals sent to a disposed emitter.
        return Single
                .<Boolean>create(emitter -> {
                    mRefreshConversationListEmitters.add(emitter);
                    if (mTask == null) {
                        mTask = new Countdown(() -> {
                            // While the state is STATE_SYNCING, refreshPartConversations does not
                            // start its task. Queued partial updates are dropped here because this
                            // fetch reads the whole conversation list anyway.
                            mState = STATE_SYNCING;
                            cancelRefreshPart();
                            // A previous fetch still in flight is disposed so only the newest run
                            // installs lists. Its emitters are not failed; they stay queued and
                            // receive this run's result.
                            if (mRefreshConversationListDisposable != null) {
                                mRefreshConversationListDisposable.dispose();
                                mRefreshConversationListDisposable = null;
                            }
                            mRefreshConversationListDisposable = getConversationListFromIM()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(conversations -> prepareConversationInfo(conversations, true))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> {
                                        ConvertConversations convertConversations = convertConversations(result);
                                        // Each of the four lists is filtered for expiry
                                        // separately. The expired halves are discarded here, but
                                        // filterExpiredConversations has already started IM
                                        // deletion for them.
                                        Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> pair = filterExpiredConversations(convertConversations.getConversations());
                                        setConversations(sortConversations(pair.first));
                                        pair = filterExpiredConversations(convertConversations.getGreetConversations());
                                        setGreetConversations(sortConversations(pair.first));
                                        pair = filterExpiredConversations(convertConversations.getIntimacyConversations());
                                        setIntimacyConversations(sortConversations(pair.first));
                                        pair = filterExpiredConversations(convertConversations.getDaShanConversations());
                                        setDaShanConversations(sortConversations(pair.first));
                                        mRefreshConversationListDisposable = null;
                                        mState = STATE_SYNCED;
                                        // Snapshot and reset before notifying, so subscribers that
                                        // re-enter refreshAllConversations from a callback join
                                        // the next run instead of this one.
                                        List<SingleEmitter<Boolean>> emitters = new ArrayList<>(mRefreshConversationListEmitters);
                                        mRefreshConversationListEmitters = new LinkedList<>();
                                        for (SingleEmitter<Boolean> e : emitters) {
                                            e.onSuccess(true);
                                        }
                                        // Now that the state is no longer STATE_SYNCING, this
                                        // processes changes queued during the fetch; the error
                                        // path below does the same.
                                        refreshPartConversations();
                                    }, throwable -> {
                                        mRefreshConversationListDisposable = null;
                                        mState = STATE_NOT_SYNC;
                                        List<SingleEmitter<Boolean>> emitters = new ArrayList<>(mRefreshConversationListEmitters);
                                        mRefreshConversationListEmitters = new LinkedList<>();
                                        for (SingleEmitter<Boolean> e : emitters) {
                                            e.onError(throwable);
                                        }
                                        refreshPartConversations();
                                    });
                        }, 500);
                    }
                    mTask.start();
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports the screen-cut handling result to the server and, on success and failure alike,
     * writes an empty value under the MMKV key delIMMsg. The subscription is not added to
     * mDisposable, so logout does not cancel it.
     */
    @SuppressLint("AutoDispose")
    public void reportHandleResult() {
        Api.reportScreenCutHandle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ScreenCutHandleReport>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ScreenCutHandleReport report) {
                        Log.d(TAG, "聊天消息清空上报成功》》》" + report);
                        MMKVUtil.getMMKV().encode("delIMMsg", "");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.d(TAG, "聊天消息清空上报失败》》》" + throwable.toString());
                        MMKVUtil.getMMKV().encode("delIMMsg", "");
                    }
                });
    }

    /**
     * Replaces any previous listener; null stops notifications while lists keep updating.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Stops the pending countdown. Only if a fetch is in flight does it dispose that fetch, reset
     * the state and fail every waiting emitter with an ApiException of code -1 carrying the
     * canceled message. Emitters queued while no fetch runs stay in the list and are settled by
     * the next run.
     */
    private void cancelRefreshAll() {
        if (mTask != null) {
            mTask.stop();
        }
        if (mRefreshConversationListDisposable != null) {
            mRefreshConversationListDisposable.dispose();
            mRefreshConversationListDisposable = null;
            mState = STATE_NOT_SYNC;
            List<SingleEmitter<Boolean>> emitters = new ArrayList<>(mRefreshConversationListEmitters);
            mRefreshConversationListEmitters = new LinkedList<>();
            for (SingleEmitter<Boolean> emitter : emitters) {
                emitter.onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
            }
        }
    }

    /**
     * Drops the in-flight partial batch and both queues, so nothing queued before this call is
     * applied later.
     */
    private void cancelRefreshPart() {
        if (mPartDisposable != null) {
            mPartDisposable.dispose();
            mPartDisposable = null;
        }
        mPartWaiting.clear();
        mPartRefreshing.clear();
    }

    /**
     * Returns a re-sorted copy in which the matching entry is replaced by a copy carrying the new
     * pinned flag. It returns null when the id is absent or the flag already matches, which lets
     * callers skip the set and the listener call. Example: pinning an unpinned entry at index 4
     * yields a new list in which that copy sorts ahead of every unpinned entry.
     */
    private List<MoLiaoConversation> checkConversationTop(String imConversationId, boolean isTop, List<MoLiaoConversation> conversations) {
        for (int i = 0, size = conversations.size(); i < size; ++i) {
            MoLiaoConversation conversation = conversations.get(i);
            if (conversation.getConversationId().equals(imConversationId)) {
                if (conversation.isTop() != isTop) {
                    List<MoLiaoConversation> end = new ArrayList<>(conversations);
                    MoLiaoConversation eConversation = new MoLiaoConversation(conversation);
                    eConversation.setTop(isTop);
                    end.set(i, eConversation);
                    return sortConversations(end);
                }
                break;
            }
        }
        return null;
    }

    /**
     * Copies the list and swaps in a copied entry with the new city for each C2C entry whose
     * location differs. It returns null when no entry changed, so the caller leaves the list and
     * the listener alone.
     */
    private List<MoLiaoConversation> checkConversationsUserExtendInfo(
            Map<Long, TUserExtendInfo> map,
            List<MoLiaoConversation> conversations) {
        List<MoLiaoConversation> end = new ArrayList<>(conversations);
        boolean isUpdated = false;
        for (int i = 0, size = end.size(); i < size; ++i) {
            MoLiaoConversation sconversation = end.get(i);
            if (sconversation.getC2c() != null) {
                TUserExtendInfo userExtendInfo = map.get(sconversation.getC2c().getUser().getUserId());
                if (userExtendInfo != null) {
                    if (Objects.equals(sconversation.getC2c().getLocation(), userExtendInfo.getCity())) {
                        continue;
                    }
                    MoLiaoConversation eConversation = new MoLiaoConversation(sconversation);
                    eConversation.getC2c().setLocation(userExtendInfo.getCity());
                    end.set(i, eConversation);
                    isUpdated = true;
                }
            }
        }
        return isUpdated ? end : null;
    }

    /**
     * Returns a copy with refreshed user objects for C2C entries and refreshed briefs for other
     * entries, or null if nothing matched. A C2C entry is replaced whenever its user appears in
     * the map, even if the profile is unchanged.
     */
    private List<MoLiaoConversation> checkConversationsUserInfo(
            Map<Long, TUser> map,
            List<MoLiaoConversation> conversations) {
        IImSDK imsdk = DataCenter.getInstance().getIMSDK();
        List<MoLiaoConversation> end = new ArrayList<>(conversations);
        boolean isUpdated = false;
        for (int i = 0, size = end.size(); i < size; ++i) {
            MoLiaoConversation sconversation = end.get(i);
            if (sconversation.getC2c() != null) {
                TUser user = map.get(sconversation.getC2c().getUser().getUserId());
                if (user != null) {
                    MoLiaoConversation eConversation = new MoLiaoConversation(sconversation);
                    eConversation.getC2c().setUser(user);
                    end.set(i, eConversation);
                    isUpdated = true;
                }
            } else {
                // For group entries the brief is rebuilt when the last message came from another
                // user, not from self and not from administrator, and that sender is in the map. A
                // status of 6 gets the plain brief; any other status is prefixed with the sender's
                // show name and a full-width colon.
                V2TIMMessage lastMessage = sconversation.getLastMessage();
                if (lastMessage != null &&
                        !lastMessage.isSelf() &&
                        !TextUtils.isEmpty(lastMessage.getSender()) &&
                        !("administrator".equals(lastMessage.getSender()))
                ) {
                    long uid = IDConverterUtil.getUserIdByIMId(lastMessage.getSender());
                    TUser user = map.get(uid);
                    if (user != null) {
                        MoLiaoConversation eConversation = new MoLiaoConversation(sconversation);
                        if (lastMessage.getStatus() == 6) {
                            eConversation.setBrief(imsdk.resolveMessageBrief(lastMessage));
                        } else {
                            eConversation.setBrief(user.getShowName() + "：" + imsdk.resolveMessageBrief(lastMessage));
                        }
                        end.set(i, eConversation);
                        isUpdated = true;
                    }
                }
            }
        }
        return isUpdated ? end : null;
    }

    /**
     * Scans the main list from the end so that removing index i does not shift entries still to be
     * visited. Each entry with changed intimacy gets a copy holding the new value. The copy moves
     * out toward the greet list when the self gender is 0, the last message is a greet message and
     * the new intimacy is 0. Both halves are expiry-filtered, and null means nothing changed.
     */
    private Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> checkConversationsUserIntimacyInfo(Map<Long, TUserIntimacyInfo> map) {

        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        IImSDK imsdk = DataCenter.getInstance().getIMSDK();

        List<MoLiaoConversation> end = new ArrayList<>(mConversations);
        LinkedList<MoLiaoConversation> removedList = new LinkedList<>();
        boolean isUpdated = false;
        //收集需要移到打招呼列表的会话
        for (int i = end.size() - 1; i >= 0; --i) {
            MoLiaoConversation sconversation = end.get(i);
            if (sconversation.getC2c() != null) {
                TUserIntimacyInfo userIntimacyInfo = map.get(sconversation.getC2c().getUser().getUserId());
                if (userIntimacyInfo != null) {
                    if (sconversation.getC2c().getIntimacy() != null && sconversation.getC2c().getIntimacy() == userIntimacyInfo.getIntimacy()) {
                        continue;
                    }
                    MoLiaoConversation eConversation = new MoLiaoConversation(sconversation);
                    eConversation.getC2c().setIntimacy(userIntimacyInfo.getIntimacy());
                    if (selfUserInfo != null &&
                            selfUserInfo.getGender() == 0 &&
                            eConversation.getLastMessage() != null &&
                            imsdk.isGreetMessage(eConversation.getLastMessage()) &&
                            eConversation.getC2c().getIntimacy() != null &&
                            eConversation.getC2c().getIntimacy() == 0
                    ) {
                        // Safe during the backward loop: only indices already visited shift after
                        // this removal.
                        end.remove(i);
                        removedList.add(eConversation);
                    } else {
                        end.set(i, eConversation);
                    }
                    isUpdated = true;
                }
            }
        }
        // Expiry filtering here can also start IM deletion for conversations that have just gone
        // stale.
        return isUpdated ? new Pair<>(
                filterExpiredConversations(end).first,
                filterExpiredConversations(removedList).first
        ) : null;
    }

    /**
     * Mirror of checkConversationsUserIntimacyInfo for the greet list. An entry with changed
     * intimacy stays only while it still meets the same greet rule; otherwise its copy moves out
     * toward the main list. Example: intimacy rising from 0 to 1.5 moves the entry out.
     */
    private Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> checkGreetConversationsUserIntimacyInfo(Map<Long, TUserIntimacyInfo> map) {

        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        IImSDK imsdk = DataCenter.getInstance().getIMSDK();

        List<MoLiaoConversation> end = new ArrayList<>(mGreetConversations);
        LinkedList<MoLiaoConversation> removedList = new LinkedList<>();
        boolean isUpdated = false;
        //收集需要移出打招呼列表的会话
        for (int i = end.size() - 1; i >= 0; --i) {
            MoLiaoConversation sconversation = end.get(i);
            if (sconversation.getC2c() != null) {
                TUserIntimacyInfo userIntimacyInfo = map.get(sconversation.getC2c().getUser().getUserId());
                if (userIntimacyInfo != null) {
                    if (sconversation.getC2c().getIntimacy() != null && sconversation.getC2c().getIntimacy() == userIntimacyInfo.getIntimacy()) {
                        continue;
                    }
                    MoLiaoConversation eConversation = new MoLiaoConversation(sconversation);
                    eConversation.getC2c().setIntimacy(userIntimacyInfo.getIntimacy());
                    if (selfUserInfo != null &&
                            selfUserInfo.getGender() == 0 &&
                            eConversation.getLastMessage() != null &&
                            imsdk.isGreetMessage(eConversation.getLastMessage()) &&
                            eConversation.getC2c().getIntimacy() != null &&
                            eConversation.getC2c().getIntimacy() == 0
                    ) {
                        end.set(i, eConversation);
                    } else {
                        // Removing at i during the backward scan leaves the unvisited lower
                        // indices where they were.
                        end.remove(i);
                        removedList.add(eConversation);
                    }
                    isUpdated = true;
                }
            }
        }
        return isUpdated ? new Pair<>(
                filterExpiredConversations(end).first,
                filterExpiredConversations(removedList).first
        ) : null;
    }

    /**
     * Copies entries whose online flag differs from the new value; returns null when none differ,
     * so the caller skips the set.
     */
    private List<MoLiaoConversation> checkConversationsUserOnlineInfo(
            Map<Long, TUserOnlineInfo> map,
            List<MoLiaoConversation> conversations) {
        List<MoLiaoConversation> end = new ArrayList<>(conversations);
        boolean isUpdated = false;
        for (int i = 0, size = end.size(); i < size; ++i) {
            MoLiaoConversation sconversation = end.get(i);
            if (sconversation.getC2c() != null) {
                TUserOnlineInfo userOnlineInfo = map.get(sconversation.getC2c().getUser().getUserId());
                if (userOnlineInfo != null) {
                    if (sconversation.getC2c().isOnline() == userOnlineInfo.isOnline()) {
                        continue;
                    }
                    MoLiaoConversation eConversation = new MoLiaoConversation(sconversation);
                    eConversation.getC2c().setOnline(userOnlineInfo.isOnline());
                    end.set(i, eConversation);
                    isUpdated = true;
                }
            }
        }
        return isUpdated ? end : null;
    }

    /**
     * Clears the whole C2C history with the given IM user id. An SDK error becomes a plain
     * Throwable carrying the description.
     */
    private Single<Boolean> clearMsgByUid(String poUserId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> V2TIMManager.getMessageManager().clearC2CHistoryMessage(poUserId, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "聊天消息清空失败》》》" + desc);
                        emitter.onError(new Throwable("聊天消息清空失败》》》" + desc));
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "聊天消息清空成功》》》" + poUserId);
                        emitter.onSuccess(true);

                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the four lists from prepared IM data. It bulk-loads extend, online and intimacy info
     * for the C2C user ids, then user profiles, which also cover the sender of the family group's
     * last message. Each C2C conversation goes to the main or greet list, and also to the intimacy
     * or DaShan list; a family group entry joins the main list. Null elements from the lookups are
     * skipped, so missing data leaves fields unset.
     */
    private ConvertConversations convertConversations(ConversationPrepareInfo info) {
        boolean isFromRefreshAll = info.isFromRefreshAll;
        Long familyId = info.familyId;
        List<V2TIMConversation> c2cConversations = info.c2cConversations;
        // Copied because the sender of the group's last message is appended below, and
        // prepareConversationInfo may pass Collections.emptyList(), which does not support add.
        List<Long> uids = new ArrayList<>(info.uids);
        V2TIMConversation groupConversation = info.groupConversation;
        MoLiaoFamilyDetailBean familyDetail = info.familyDetail;
        V2TIMGroupInfoResult timGroupInfo = info.timGroupInfo;

        List<TUserExtendInfo> userExtendInfos = UserRepository
                .getInstance()
                .getUserExtendInfosNullable(uids);
        Map<Long, TUserExtendInfo> userIdToUserExtendInfoMap = new HashMap<>(uids.size());
        for (TUserExtendInfo userExtendInfo : userExtendInfos) {
            if (userExtendInfo != null) {
                userIdToUserExtendInfoMap.put(userExtendInfo.getUserId(), userExtendInfo);
            }
        }
        // isFromRefreshAll is passed through to the online and intimacy lookups in UserRepository;
        // the extend and profile lookups take only the ids.
        List<TUserOnlineInfo> userOnlineInfos = UserRepository
                .getInstance()
                .getUserOnlineInfosNullable(new HashSet<>(uids), isFromRefreshAll);
        Map<Long, Boolean> userIdToIsOnlineMap = new HashMap<>(userOnlineInfos.size());
        for (TUserOnlineInfo onlineInfo : userOnlineInfos) {
            if (onlineInfo != null) {
                userIdToIsOnlineMap.put(onlineInfo.getUserId(), onlineInfo.isOnline());
            }
        }
        List<TUserIntimacyInfo> userIntimacyInfos = UserRepository
                .getInstance()
                .getUserIntimacyInfosNullable(new HashSet<>(uids), isFromRefreshAll);
        if (!CollectionUtils.isEmpty(userIntimacyInfos)) {
            for (TUserIntimacyInfo t : userIntimacyInfos) {
            }
        }
        Map<Long, Double> userIdToIntimacyMap = new HashMap<>(userIntimacyInfos.size());
        // Intimacy info also carries a group-name set, kept per user next to the intimacy value
        // and copied onto each C2C entry.
        Map<Long, Set<String>> userIdToGroupNameMap = new HashMap<>(userIntimacyInfos.size());
        for (TUserIntimacyInfo userIntimacyInfo : userIntimacyInfos) {
            if (userIntimacyInfo != null) {
                userIdToIntimacyMap.put(userIntimacyInfo.getUserId(), userIntimacyInfo.getIntimacy());
                userIdToGroupNameMap.put(userIntimacyInfo.getUserId(), userIntimacyInfo.getGroupName());
            }
        }

        IImSDK imsdk = DataCenter.getInstance().getIMSDK();

        if (groupConversation != null) {
            V2TIMMessage lastMessage = groupConversation.getLastMessage();
            if (lastMessage != null) {
                // A last message with an empty sender is handed to ChatListener.onMessageReceived.
                // Otherwise the sender's profile is loaded only when the message is not a not-care
                // message, is not from self and is not from administrator.
                if (TextUtils.isEmpty(lastMessage.getSender())) {
                    ChatListener chatListener = ServiceLocator.get(ChatListener.class);
                    chatListener.onMessageReceived(lastMessage);
                } else if (!imsdk.isNotCareMessage(lastMessage) &&
                        !lastMessage.isSelf() &&
                        !("administrator".equals(lastMessage.getSender()))
                ) {
                    long uid = IDConverterUtil.getUserIdByIMId(lastMessage.getSender());
                    uids.add(uid);
                }
            }
        }

        // Profiles are loaded after the group sender was appended, so one lookup covers both the
        // C2C peers and that sender.
        Map<Long, TUser> userIdToUserMap = new HashMap<>();
        for (TUser user : UserRepository.getInstance().getUserInfosNullable(uids)) {
            if (user != null) {
                userIdToUserMap.put(user.getUserId(), user);
            }
        }

        List<MoLiaoConversation> conversations = new LinkedList<>();
        List<MoLiaoConversation> greetConversations = new LinkedList<>();
        List<MoLiaoConversation> daShanConversations = new LinkedList<>();
        List<MoLiaoConversation> intimacyConversations = new LinkedList<>();

        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        for (V2TIMConversation conversation : c2cConversations) {
            // A C2C conversation whose last message is a not-care message is skipped entirely, and
            // that message is deleted from local storage without waiting for the result.
            if (conversation.getLastMessage() != null && imsdk.isNotCareMessage(conversation.getLastMessage())) {
                imsdk.deleteMessageFromLocalStorage(conversation.getLastMessage(), null);
                continue;
            }
            MoLiaoConversation moLiaoConversation = new MoLiaoConversation();
            moLiaoConversation.setConversationId(conversation.getConversationID());

            // Users missing from the profile map get a placeholder from TUser.newInstance, so
            // every C2C entry has a user object.
            long userId = IDConverterUtil.getUserIdByIMId(conversation.getUserID());
            TUser user = userIdToUserMap.get(userId);
            if (user == null) {
                user = TUser.newInstance(userId);
            }
            MoLiaoConversation.C2CConversation c2CConversation = new MoLiaoConversation.C2CConversation();
            c2CConversation.setUser(user);

            TUserExtendInfo userExtendInfo = userIdToUserExtendInfoMap.get(userId);
            if (userExtendInfo != null) {
                c2CConversation.setLocation(userExtendInfo.getCity());
            }
            Boolean isOnline = userIdToIsOnlineMap.get(userId);
            // An unknown online status counts as offline.
            c2CConversation.setOnline(isOnline != null && isOnline);
            c2CConversation.setIntimacy(userIdToIntimacyMap.get(userId));
            c2CConversation.setGroupName(userIdToGroupNameMap.get(userId));
            moLiaoConversation.setC2c(c2CConversation);
            moLiaoConversation.setUnreadNum(conversation.getUnreadCount());
            moLiaoConversation.setMute(conversation.getRecvOpt() ==
                    V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
            moLiaoConversation.setTop(conversation.isPinned());

            V2TIMMessage lastMessage = conversation.getLastMessage();
            moLiaoConversation.setLastMessage(lastMessage);
            if (lastMessage != null) {
                // IM timestamps are in seconds and entries keep milliseconds: 1,000 s becomes
                // 1,000,000 ms.
                moLiaoConversation.setTime(lastMessage.getTimestamp() * 1000L);
                moLiaoConversation.setBrief(imsdk.resolveMessageBrief(lastMessage));
                //把打招呼的消息，排除，搞另外一个界面
                if (selfUserInfo != null && selfUserInfo.getGender() == 0 &&
                        c2CConversation.getIntimacy() != null && !(c2CConversation.getIntimacy() > 0) &&
                        imsdk.isGreetMessage(lastMessage)) {
                    // Greet placement needs a gender-0 self profile, a known intimacy that is not
                    // above 0 and a greet last message. For example, intimacy 0.0 with a greet
                    // message lands here, while a null intimacy keeps the entry in the main list.
                    greetConversations.add(moLiaoConversation);
                    if (selfUserInfo.getGender() == 1 && !daShanConversations.contains(moLiaoConversation)) {
                        daShanConversations.add(moLiaoConversation);
                    }
                } else {
                    conversations.add(moLiaoConversation);
                }
            } else {
                Log.d(TAG, "未知加进去: " + JsonUtils.toJson(moLiaoConversation.getC2c()));
                // Conversations without a last message always stay in the main list.
                conversations.add(moLiaoConversation);
            }
            //加进去
            if (c2CConversation.getIntimacy() != null && c2CConversation.getIntimacy() > 0) {
                // Independently of the main or greet choice, intimacy above 0 puts a separate copy
                // in the intimacy list. A null or non-positive intimacy puts the same instance
                // into the DaShan list unless it is already there. Example: intimacy 2 gives a
                // main entry plus an intimacy copy.
                intimacyConversations.add(new MoLiaoConversation(moLiaoConversation));
            } else {
                //亲密度信息中的大神联系人
                if (!daShanConversations.contains(moLiaoConversation)) {
                    daShanConversations.add(moLiaoConversation);
                }
            }
        }

        // The family entry is built under the same condition prepareConversationInfo used to load
        // familyDetail and timGroupInfo, so both are set here. In a full refresh it is built even
        // without an IM group conversation, then carrying only name, avatar, level and mute state.
        if (familyId != null && (groupConversation != null || isFromRefreshAll)) {
            MoLiaoConversation moLiaoConversation = new MoLiaoConversation();
            moLiaoConversation
                    .setConversationId(IDConverterUtil.getIMConversationIdByGroupId(familyId));

            MoLiaoConversation.GroupConversation group = new MoLiaoConversation.GroupConversation();
            group.setGroupId(familyId);
            group.setName(familyDetail.getName());
            group.setAvatar(familyDetail.getPortrait());
            group.setLevel(familyDetail.getLevel().getLevel());
            moLiaoConversation.setGroup(group);

            if (groupConversation != null) {
                // atMine is true when the IM conversation reports any @ info at all.
                group.setAtMine(!groupConversation.getGroupAtInfoList().isEmpty());
                V2TIMMessage lastMessage = groupConversation.getLastMessage();
                moLiaoConversation.setLastMessage(lastMessage);
                if (lastMessage != null) {
                    moLiaoConversation.setTime(lastMessage.getTimestamp() * 1000L);
                    if (!TextUtils.isEmpty(lastMessage.getSender())) {
                        // A not-care last message is deleted locally and leaves the brief unset,
                        // while the time and the last message itself are still recorded.
                        if (imsdk.isNotCareMessage(lastMessage)) {
                            imsdk.deleteMessageFromLocalStorage(lastMessage, null);
                        } else {
                            CharSequence brief = imsdk.resolveMessageBrief(lastMessage);
                            TUser messageSender = lastMessage.isSelf() || ("administrator".equals(lastMessage.getSender())) ?
                                    null : userIdToUserMap.get(IDConverterUtil.getUserIdByIMId(lastMessage.getSender()));
                            // There is no sender prefix when the sender is self, administrator,
                            // missing from the profile map, or the message status is 6.
                            if (messageSender == null || lastMessage.getStatus() == 6) {
                                moLiaoConversation.setBrief(brief);
                            } else {
                                moLiaoConversation.setBrief(messageSender.getShowName() + "：" + brief);
                            }
                        }
                    }
                }
                moLiaoConversation.setUnreadNum(groupConversation.getUnreadCount());
                moLiaoConversation.setTop(groupConversation.isPinned());
            }
            // A non-zero result code leaves mute at its default value.
            if (timGroupInfo.getResultCode() == 0) {
                moLiaoConversation.setMute(timGroupInfo.getGroupInfo().getRecvOpt() == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
            }
            // The family entry joins the main list only, never the greet, intimacy or DaShan
            // lists.
            conversations.add(moLiaoConversation);
        }

        //从大神列表中移除亲密度列表中已有的会话
        if (CollectionUtils.isNotEmpty(intimacyConversations) && CollectionUtils.isNotEmpty(daShanConversations)) {
            for (MoLiaoConversation con : intimacyConversations) {
                Iterator<MoLiaoConversation> iterator = daShanConversations.iterator();
                while (iterator.hasNext()) {
                    MoLiaoConversation con2 = iterator.next();
                    if (con.getConversationId().equals(con2.getConversationId())) {
                        iterator.remove();
                    }
                }
            }
        }
        //从亲密度列表中移除大神列表中已有的会话
        if (CollectionUtils.isNotEmpty(daShanConversations) && CollectionUtils.isNotEmpty(intimacyConversations)) {
            for (MoLiaoConversation con : daShanConversations) {
                Iterator<MoLiaoConversation> iterator = intimacyConversations.iterator();
                while (iterator.hasNext()) {
                    MoLiaoConversation con2 = iterator.next();
                    if (con.getConversationId().equals(con2.getConversationId())) {
                        iterator.remove();
                    }
                }
            }
        }

        ConvertConversations t = new ConvertConversations();
        t.setConversations(conversations);
        t.setGreetConversations(greetConversations);
        t.setDaShanConversations(daShanConversations);
        t.setIntimacyConversations(intimacyConversations);
        return t;
    }

    /**
     * Inserts a custom message built from MoLiaoIMUnusedNotify into local storage for the peer,
     * sent as the signed-in user, then deletes that message. The Single succeeds only when both
     * steps do. createC2CConversationIfNotExist calls it before pinning.
     */
    private Single<Boolean> createC2CConversation(long userId) {
        return Single
                .<Boolean>create(emitter -> {
                    TUser selfUserInfo = SelfRepository
                            .getInstance()
                            .getSelfUserInfoFromLocal();
                    // Without a cached self profile there is no sender id, so it fails with the
                    // generic request-failed message.
                    if (selfUserInfo == null) {
                        emitter.onError(
                                new ApiException(
                                        1,
                                        Utils.getApp().getString(R.string.datacenter_http_code_failed)
                                )
                        );
                        return;
                    }

                    MoLiaoIMUnusedNotify notify = new MoLiaoIMUnusedNotify();
                    String notifyMsg = new Gson().toJson(notify.init());
                    final V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(notifyMsg.getBytes());
                    String from = IDConverterUtil.getIMIdByUserId(selfUserInfo.getUserId());
                    IImSDK imSDK = DataCenter.getInstance().getIMSDK();
                    imSDK.insertC2CMessageToLocalStorage(msg, IDConverterUtil.getIMIdByUserId(userId), from,
                            new V2TIMValueCallback<V2TIMMessage>() {
                                @Override
                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                    // The inserted message is removed again at once; only the
                                    // outcome of this deletion decides success.
                                    imSDK.deleteMessageFromLocalStorage(v2TIMMessage, new V2TIMCallback() {
                                        @Override
                                        public void onError(int code, String desc) {
                                            emitter.onError(new ApiException(1, desc));
                                        }

                                        @Override
                                        public void onSuccess() {
                                            emitter.onSuccess(true);
                                        }
                                    });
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
     * Scans the full IM conversation list for a C2C conversation with this user id and creates one
     * only if none exists.
     */
    private Single<Boolean> createC2CConversationIfNotExist(long userId) {
        return getConversationListFromIM()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(conversations -> {
                    boolean isExist = false;
                    for (V2TIMConversation conversation : conversations) {
                        if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                            long uid = IDConverterUtil.getUserIdByIMId(conversation.getUserID());
                            if (uid == userId) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (isExist) {
                        return Single.just(true);
                    } else {
                        return createC2CConversation(userId);
                    }
                });
    }

    /**
     * Group counterpart of createC2CConversation, inserting into and deleting from the group's
     * local storage.
     */
    private Single<Boolean> createGroupConversation(long groupId) {
        return Single
                .<Boolean>create(emitter -> {
                    TUser selfUserInfo = SelfRepository
                            .getInstance()
                            .getSelfUserInfoFromLocal();
                    if (selfUserInfo == null) {
                        emitter.onError(
                                new ApiException(
                                        1,
                                        Utils.getApp().getString(R.string.datacenter_http_code_failed)
                                )
                        );
                        return;
                    }

                    MoLiaoIMUnusedNotify notify = new MoLiaoIMUnusedNotify();
                    String notifyMsg = new Gson().toJson(notify.init());
                    final V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(notifyMsg.getBytes());
                    String from = IDConverterUtil.getIMIdByUserId(selfUserInfo.getUserId());
                    IImSDK imSDK = DataCenter.getInstance().getIMSDK();
                    imSDK.insertGroupMessageToLocalStorage(msg, IDConverterUtil.getIMIdByGroupId(groupId), from,
                            new V2TIMValueCallback<V2TIMMessage>() {
                                @Override
                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                    imSDK.deleteMessageFromLocalStorage(v2TIMMessage, new V2TIMCallback() {
                                        @Override
                                        public void onError(int code, String desc) {
                                            emitter.onError(new ApiException(1, desc));
                                        }

                                        @Override
                                        public void onSuccess() {
                                            emitter.onSuccess(true);
                                        }
                                    });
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
     * Only Public group conversations count as existing; a matching id of another group type still
     * leads to creation.
     */
    private Single<Boolean> createGroupConversationIfNotExist(long groupId) {
        return getConversationListFromIM()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(conversations -> {
                    boolean isExist = false;
                    for (V2TIMConversation conversation : conversations) {
                        if (conversation.getType() == V2TIMConversation.V2TIM_GROUP) {
                            if (Objects.equals(conversation.getGroupType(), "Public")) {
                                long id = IDConverterUtil.getGroupIdByIMId(conversation.getGroupID());
                                if (id == groupId) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isExist) {
                        return Single.just(true);
                    } else {
                        return createGroupConversation(groupId);
                    }
                });
    }

    //删除所有单聊会话
    private Single<Boolean> delAllConversations() {
        // Fetches C2C conversations with count Integer.MAX_VALUE and deletes each one. The counter
        // lives in a one-element array so the callbacks can increment it. The Single succeeds once
        // every deletion has answered, failed or not: with three conversations and one failure,
        // the third answer still brings the count to 3 and emits true. A null or empty list
        // succeeds at once.
        return Single.<Boolean>create(emitter -> {
                    V2TIMConversationListFilter v2TIMConversationListFilter = new V2TIMConversationListFilter();
                    v2TIMConversationListFilter.setConversationType(V2TIMConversation.V2TIM_C2C);
                    v2TIMConversationListFilter.setCount(Integer.MAX_VALUE);
                    V2TIMManager.getConversationManager().getConversationListByFilter(v2TIMConversationListFilter, new V2TIMValueCallback<V2TIMConversationResult>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "获取会话列表失败》》》" + desc);
                            emitter.onError(new ApiException(1, desc));
                        }

                        @Override
                        public void onSuccess(V2TIMConversationResult result) {
                            List<V2TIMConversation> list = result.getConversationList();
                            Log.d(TAG, "获取会话列表成功》》》" + list);
                            if (list != null && list.size() > 0) {
                                int[] delCount = new int[]{0};

                                for (int i = 0; i < list.size(); i++) {
                                    String imConversationID = list.get(i).getConversationID();
                                    V2TIMManager.getConversationManager().deleteConversation(imConversationID,
                                            new V2TIMCallback() {
                                                @Override
                                                public void onError(int code, String desc) {
                                                    exeApp();
                                                    Log.e(TAG, "会话列表清空失败》》》" + desc);
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    exeApp();
                                                    Log.d(TAG, "会话列表清空成功》》》" + imConversationID);

                                                }

                                                // Counts each answer; only the answer that brings
                                                // the count to the list size emits, so success is
                                                // signalled once.
                                                private void exeApp() {
                                                    delCount[0]++;
                                                    if (delCount[0] == list.size()) {
                                                        emitter.onSuccess(true);
                                                    }
                                                }
                                            });
                                }
                            } else {
                                emitter.onSuccess(true);
                            }

                        }
                    });
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Chooses the deletion scope from the two ids. Both set clears both C2C histories in parallel
     * and succeeds only if both succeed. Both empty deletes every C2C conversation. Exactly one
     * set deletes only the messages in that C2C chat whose sender is that id.
     */
    private Single<Boolean> delMsg(MessageDelete delete) {

        if (!TextUtils.isEmpty(delete.getMy()) && !TextUtils.isEmpty(delete.getYou())) {
            //我和你
            return Single.zip(clearMsgByUid(delete.getMy()), clearMsgByUid(delete.getYou()), (aBoolean, aBoolean2) -> aBoolean && aBoolean2)
                    .subscribeOn(AndroidSchedulers.mainThread());
        } else if (TextUtils.isEmpty(delete.getMy()) && TextUtils.isEmpty(delete.getYou())) {
            //所有
            return delAllConversations();
        } else if (!TextUtils.isEmpty(delete.getYou())) {
            //你
            return delMsgByUId(delete.getYou());
        } else if (!TextUtils.isEmpty(delete.getMy())) {
            //我
            return delMsgByUId(delete.getMy());
        }
        return Single.just(true);
    }

    /**
     * Loads the whole C2C history with otherId (count Integer.MAX_VALUE, no anchor message) and
     * keeps the messages whose sender equals otherId. It deletes them in one call. An empty
     * history or no matching message succeeds without deleting anything.
     */
    private Single<Boolean> delMsgByUId(String otherId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter ->
                V2TIMManager.getMessageManager().getC2CHistoryMessageList(
                        otherId,
                        Integer.MAX_VALUE,
                        null,
                        new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onError(int code, String desc) {
                                Log.e(TAG, "聊天消息删除-历史消息获取失败》》》" + desc);
                                emitter.onError(new Throwable("聊天消息删除-历史消息获取失败》》》" + desc));
                            }

                            @Override
                            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                                if (v2TIMMessages != null && v2TIMMessages.size() > 0) {
                                    List<V2TIMMessage> messages = new ArrayList<>();
                                    for (V2TIMMessage message : v2TIMMessages) {
                                        if (message.getSender().equals(otherId)) {
                                            messages.add(message);
                                        }
                                    }
                                    if (messages.size() <= 0) {
                                        emitter.onSuccess(true);
                                        return;
                                    }
                                    // A single batch call, so either all collected messages are
                                    // reported deleted or the Single fails.
                                    V2TIMManager.getMessageManager().deleteMessages(messages, new V2TIMCallback() {
                                        @Override
                                        public void onError(int code, String desc) {
                                            Log.e(TAG, "聊天消息删除失败》》》" + desc);
                                            emitter.onError(new Throwable("聊天消息删除失败》》》" + desc));
                                        }

                                        @Override
                                        public void onSuccess() {
                                            Log.d(TAG, "聊天消息删除成功》》》" + otherId);
                                            emitter.onSuccess(true);
                                        }
                                    });
                                } else {
                                    emitter.onSuccess(true);
                                }
                            }

                        }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Removes the first main-list entry with this group id immediately; the IM deletion happens
     * only when the returned Single is subscribed.
     */
    private Single<Boolean> deleteConversationByGroupId(long groupId) {
        for (int i = 0, size = mConversations.size(); i < size; ++i) {
            MoLiaoConversation conversation = mConversations.get(i);
            if (conversation.getGroup() != null && conversation.getGroup().getGroupId() == groupId) {
                List<MoLiaoConversation> conversations = new ArrayList<>(mConversations);
                conversations.remove(i);
                Log.d(TAG, "deleteConversationByGroupId remove conversation ");
                setConversations(conversations);
                break;
            }
        }
        return deleteConversationByIMConversationId(IDConverterUtil.getIMConversationIdByGroupId(groupId));
    }

    /**
     * Deletes the IM conversation with this id; errors become an ApiException with code 1.
     */
    private Single<Boolean> deleteConversationByIMConversationId(String imConversationId) {
        return Single
                .<Boolean>create(emitter -> {
                    V2TIMManager
                            .getConversationManager()
                            .deleteConversation(imConversationId, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    emitter.onSuccess(true);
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
     * Splits a list into kept and expired entries. Only C2C entries with a last message can
     * expire. The message must be at least ETh hours older than server time, and the intimacy must
     * be known and not above the configured limit. Each expired entry also starts an IM deletion
     * through mDisposable. An empty input returns the same list paired with an empty list.
     */
    private Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> filterExpiredConversations(List<MoLiaoConversation> conversations) {

        if (conversations.isEmpty())
            return new Pair<>(conversations, Collections.emptyList());

        final List<MoLiaoConversation> end = new LinkedList<>();
        final List<MoLiaoConversation> removedList = new LinkedList<>();
        long stamp = CommonRepository.getInstance().getServerTime();
        // Converts hours to milliseconds: an ETh of 48 gives 48 × 3600 × 1000 = 172,800,000 ms.
        long eth = CommonRepository.getInstance().getServerConfigFromLocal().getData().getConversationETh() * 3600L * 1000L;
        double limit = CommonRepository.getInstance().getServerConfigFromLocal().getData().getIntimacyLimit();
        for (MoLiaoConversation conversation : conversations) {
            boolean isExpired = false;
            if (conversation.getC2c() != null) {
                V2TIMMessage lastMessage = conversation.getLastMessage();
                if (lastMessage != null) {
                    // Example with ETh 48 and limit 1.0: a message 50 hours old with intimacy 0.5
                    // expires; with intimacy 2.0 or an unknown intimacy it is kept.
                    if (stamp - lastMessage.getTimestamp() * 1000L >= eth) {
                        if (conversation.getC2c().getIntimacy() != null &&
                                !(conversation.getC2c().getIntimacy() > limit)) {
                            isExpired = true;
                            mDisposable.add(
                                    deleteConversationByIMConversationId(conversation.getConversationId())
                                            .subscribe(Functions.emptyConsumer(),
                                                    throwable -> Log.e(TAG, "deleteConversationByIMConversationId exception", throwable))
                            );
                        }
                    }
                }
            }
            if (isExpired) {
                removedList.add(conversation);
            } else {
                end.add(conversation);
            }
        }

        return new Pair<>(end, removedList);
    }

    /**
     * Fetches every IM conversation (offset 0, count Integer.MAX_VALUE) into a mutable copy and
     * iterates backwards so that removals keep the unvisited indices valid. C2C conversations
     * without a user id and non-C2C ones without a group id are removed and handed to ChatListener
     * instead.
     */
    private Single<List<V2TIMConversation>> getConversationListFromIM() {
        return Single
                .<List<V2TIMConversation>>create(emitter ->
                        V2TIMManager
                                .getConversationManager()
                                .getConversationList(0, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
                                    @Override
                                    public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                                        List<V2TIMConversation> conversations = new ArrayList<>(v2TIMConversationResult.getConversationList());
                                        ChatListener chatListener = ServiceLocator.get(ChatListener.class);
                                        for (int i = conversations.size() - 1; i >= 0; --i) {
                                            V2TIMConversation conversation = conversations.get(i);
                                            if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                                                if (TextUtils.isEmpty(conversation.getUserID())) {
                                                    conversations.remove(i);
                                                    chatListener.onConversationAdded(conversation);
                                                }
                                            } else if (TextUtils.isEmpty(conversation.getGroupID())) {
                                                conversations.remove(i);
                                                chatListener.onConversationChanged(conversation);
                                            }
                                        }
                                        emitter.onSuccess(conversations);
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        emitter.onError(new ApiException(1, desc));
                                    }
                                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps getGroupsInfo; the callers here pass one id and read the first result.
     */
    private Single<List<V2TIMGroupInfoResult>> getGroupInfosFromIM(List<String> groupIds) {
        return Single.<List<V2TIMGroupInfoResult>>create(emitter -> V2TIMManager.getGroupManager().getGroupsInfo(groupIds,
                        new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                            @Override
                            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                                emitter.onSuccess(v2TIMGroupInfoResults);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                emitter.onError(new ApiException(1, desc));
                            }
                        }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Marks one C2C chat read through the IImSDK wrapper; errors become an ApiException with code
     * 1.
     */
    private Single<Boolean> markIMC2CMessagesAsRead(String imUserId) {
        return Single
                .<Boolean>create(emitter -> DataCenter.getInstance().getIMSDK().markC2CMessageAsRead(imUserId, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onError(new ApiException(1, desc));
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Group counterpart of markIMC2CMessagesAsRead, using the IM group id.
     */
    private Single<Boolean> markIMGroupMessagesAsRead(String imGroupId) {
        return Single
                .<Boolean>create(emitter -> DataCenter.getInstance().getIMSDK().markGroupMessageAsRead(imGroupId, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onError(new ApiException(1, desc));
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Applies a confirmed pin change to the main, greet and intimacy lists, replacing each one
     * only when checkConversationTop reports a change. The DaShan list is left as it is.
     */
    private void onConversationTopChanged(String imConversationId, boolean isTop) {
        List<MoLiaoConversation> conversations = checkConversationTop(imConversationId, isTop, mConversations);
        if (conversations != null) {
            Log.d(TAG, "onConversationTopChanged set");
            setConversations(conversations);
        }
        conversations = checkConversationTop(imConversationId, isTop, mGreetConversations);
        if (conversations != null) {
            setGreetConversations(conversations);
        }
        conversations = checkConversationTop(imConversationId, isTop, mIntimacyConversations);
        if (conversations != null) {
            setIntimacyConversations(conversations);
        }
    }

    /**
     * Splits raw IM conversations into C2C ones with their user ids, skipping the administrator
     * user, and the Public group conversation matching the cached family id. When no C2C exists
     * and no family entry can be built, it returns empty info at once. Otherwise, when the family
     * entry will be built, the family detail from MoLiaoRepository and the IM group info load in
     * parallel.
     */
    private Single<ConversationPrepareInfo> prepareConversationInfo(List<V2TIMConversation> conversations, boolean isFromRefreshAll) {
        Long familyId = SelfRepository.getInstance().getSelfFamilyIdFromLocal();
        List<V2TIMConversation> c2cConversations = new ArrayList<>();
        List<Long> uids = new ArrayList<>();
        V2TIMConversation groupConversation = null;
        for (V2TIMConversation conversation : conversations) {
            if (conversation.getType() == V2TIMConversation.V2TIM_C2C && !conversation.getUserID().equals("administrator")) {
                c2cConversations.add(conversation);
                uids.add(IDConverterUtil.getUserIdByIMId(conversation.getUserID()));
            } else if (Objects.equals(conversation.getGroupType(), "Public") && familyId != null
                    && IDConverterUtil.getGroupIdByIMId(conversation.getGroupID()) == familyId) {
                groupConversation = conversation;
            }
        }
        // Example: no C2C conversations, family id 7 and no group conversation. A partial refresh
        // returns the empty info here, while a full refresh continues so the family entry is still
        // built.
        if (c2cConversations.isEmpty() && (familyId == null || groupConversation == null && !isFromRefreshAll)) {
            ConversationPrepareInfo info = new ConversationPrepareInfo();
            info.isFromRefreshAll = isFromRefreshAll;
            info.familyId = familyId;
            info.c2cConversations = Collections.emptyList();
            info.uids = Collections.emptyList();
            return Single.just(info);
        }
        ConversationPrepareInfo info = new ConversationPrepareInfo();
        info.isFromRefreshAll = isFromRefreshAll;
        info.familyId = familyId;
        info.c2cConversations = c2cConversations;
        info.uids = uids;
        // Same condition convertConversations checks before building the family entry, so the two
        // stay consistent.
        if (familyId != null && (groupConversation != null || isFromRefreshAll)) {
            info.groupConversation = groupConversation;
            return Single.zip(
                    MoLiaoRepository.getInstance().getFamilyDetail(familyId),
                    getGroupInfosFromIM(Collections.singletonList(IDConverterUtil.getIMIdByGroupId(familyId)))
                            .map(results -> results.get(0)),
                    (familyDetail, timGroupInfo) -> {
                        // The zip fills the shared info object and emits it only after both the
                        // family detail and the group info have arrived.
                        info.familyDetail = familyDetail;
                        info.timGroupInfo = timGroupInfo;
                        return info;
                    });
        }
        return Single.just(info);
    }

    /**
     * OpenIM：刷新全部会话
     */
    private Single<Boolean> refreshOpenImConversations() {
        // Registers the OPENIM change bridge before the first fetch. Unlike the V2TIM path there
        // is no shared emitter list and no STATE_SYNCING, so each subscription runs its own fetch.
        registerOpenImConversationBridge();
        return Single.<Boolean>create(emitter ->
                ProviderRegistry.getClient().getConversationList(0, new ImCallback<List<MessageEntry>>() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "refreshOpenImConversations error, code = " + code + ", desc = " + desc);
                        // An OPENIM fetch failure resets the state so the getters retry, and it
                        // surfaces as an ApiException with code -200.
                        mState = STATE_NOT_SYNC;
                        emitter.onError(new ApiException(-200, desc));
                    }

                    @Override
                    public void onSuccess(List<MessageEntry> entries) {
                        List<MoLiaoConversation> converted = openImConversations2MoLiao(entries);
                        Log.i(
                                TAG,
                                "refreshOpenImConversations onSuccess: openim="
                                        + (entries == null ? 0 : entries.size())
                                        + ", moliao="
                                        + converted.size()
                        );
                        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // isMale is true when a self profile exists with gender 0; only then are
                        // greet entries split out.
                        boolean isMale = selfUserInfo != null && selfUserInfo.getGender() == 0;

                        // Maps each entry's title, which openImConversations2MoLiao uses as the
                        // conversation id, to its parent, the last message used for greet
                        // detection.
                        Map<String, RequestBuilder> entryMap = new HashMap<>();
                        if (entries != null) {
                            for (MessageEntry entry : entries) {
                                if (entry != null) {
                                    entryMap.put(entry.title, entry.parent);
                                }
                            }
                        }

                        List<MoLiaoConversation> normal = new ArrayList<>();
                        List<MoLiaoConversation> greet = new ArrayList<>();
                        List<MoLiaoConversation> intimacy = new ArrayList<>();
                        // Each converted entry may go to greet, and independently either to the
                        // intimacy list as a copy (intimacy above 0) or to normal, which becomes
                        // the DaShan list. Entries with a null intimacy land in normal.
                        for (MoLiaoConversation conversation : converted) {
                            if (conversation.getC2c() == null) {
                                continue;
                            }
                            Double intimacyValue = conversation.getC2c().getIntimacy();
                            if (isMale && intimacyValue != null && intimacyValue == 0 &&
                                    isOpenImGreetMessage(entryMap.get(conversation.getConversationId()))) {
                                greet.add(conversation);
                            }
                            if (intimacyValue != null && intimacyValue > 0) {
                                intimacy.add(new MoLiaoConversation(conversation));
                            } else {
                                normal.add(conversation);
                            }
                        }
                        // Greet entries are then removed from converted, which becomes the main
                        // list, so a greet conversation shows only in the greet and DaShan lists.
                        if (isMale && !greet.isEmpty()) {
                            Set<String> greetIds = new HashSet<>();
                            for (MoLiaoConversation g : greet) {
                                greetIds.add(g.getConversationId());
                            }
                            converted.removeIf(moLiaoConversation -> greetIds.contains(moLiaoConversation.getConversationId()));
                        }

                        // Each list is expiry-filtered and sorted before being set;
                        // setDaShanConversations then re-sorts its list with its own comparator.
                        setConversations(sortConversations(filterExpiredConversations(converted).first));
                        setGreetConversations(sortConversations(filterExpiredConversations(greet).first));
                        setIntimacyConversations(sortConversations(filterExpiredConversations(intimacy).first));
                        setDaShanConversations(sortConversations(filterExpiredConversations(normal).first));
                        mState = STATE_SYNCED;
                        emitter.onSuccess(true);
                    }
                })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 局部刷新（同一时间只会有一个执行）
     */
    private void refreshPartConversations() {
        // Creates the partial-refresh task once; each call then starts it unless a full refresh is
        // syncing. The body requeues any unfinished batch and moves mPartWaiting into
        // mPartRefreshing. It then prepares and converts only those conversations, merges the
        // result into copies of the four maps and sets only the lists that changed.
        if (mPartTask == null) {
            mPartTask = new Countdown(() -> {
                // A batch still in flight is abandoned here and its conversations are requeued
                // below, so the new run covers them.
                if (mPartDisposable != null) {
                    mPartDisposable.dispose();
                    mPartDisposable = null;
                }
                if (!mPartRefreshing.isEmpty()) {
                    for (V2TIMConversation c : mPartRefreshing) {
                        // A copy already waiting is newer than the one being refreshed, so the
                        // waiting copy is kept.
                        if (!mPartWaiting.containsKey(c.getConversationID())) {
                            mPartWaiting.put(c.getConversationID(), c);
                        }
                    }
                    mPartRefreshing.clear();
                }
                if (mPartWaiting.isEmpty()) {
                    return;
                }
                mPartRefreshing.addAll(mPartWaiting.values());
                mPartWaiting.clear();
                // isFromRefreshAll false means the family entry is rebuilt only when its IM group
                // conversation is part of this batch.
                mPartDisposable = prepareConversationInfo(mPartRefreshing, false)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            mPartDisposable = null;
                            mPartRefreshing.clear();
                            ConvertConversations convertConversations = convertConversations(result);
                            Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> c;
                            c = filterExpiredConversations(convertConversations.getConversations());
                            List<MoLiaoConversation> conversations = c.first;
                            List<MoLiaoConversation> deletedConversations = new LinkedList<>(c.second);
                            c = filterExpiredConversations(convertConversations.getGreetConversations());
                            List<MoLiaoConversation> greetConversations = c.first;
                            deletedConversations.addAll(c.second);
                            c = filterExpiredConversations(convertConversations.getDaShanConversations());
                            deletedConversations.addAll(c.second);
                            List<MoLiaoConversation> daShanConversations = c.first;
                            List<MoLiaoConversation> intimacyConversations = filterExpiredConversations(convertConversations.getIntimacyConversations()).first;
                            // The merge works on copies of the maps, so the live maps change only
                            // through the set methods at the end.
                            Map<String, MoLiaoConversation> conversationMap = new HashMap<>(mConversationMap);
                            Map<String, MoLiaoConversation> greetConversationMap = new HashMap<>(mGreetConversationMap);
                            Map<String, MoLiaoConversation> intimacyConversationMap = new HashMap<>(mIntimacyConversationMap);
                            Map<String, MoLiaoConversation> daShanIntimacyConversationMap = new HashMap<>(mDaShanConversationMap);
                            boolean isConversationChanged = false;
                            boolean isGreetConversationChanged = false;
                            boolean isIntimacyConversationChanged = false;
                            boolean isDaShanConversationChanged = false;
                            //先处理下已经过期的
                            for (MoLiaoConversation de : deletedConversations) {
                                // Ids that expired in the main, greet or DaShan results are
                                // removed from all four maps; expired intimacy results are not
                                // collected into deletedConversations.
                                if (conversationMap.remove(de.getConversationId()) != null) {
                                    isConversationChanged = true;
                                }
                                if (greetConversationMap.remove(de.getConversationId()) != null) {
                                    isGreetConversationChanged = true;
                                }
                                if (intimacyConversationMap.remove(de.getConversationId()) != null) {
                                    isIntimacyConversationChanged = true;
                                }
                                if (daShanIntimacyConversationMap.remove(de.getConversationId()) != null) {
                                    isDaShanConversationChanged = true;
                                }
                            }
                            for (MoLiaoConversation conversation : conversations) {
                                String conversationId = conversation.getConversationId();
                                // Main-list results overwrite by id, and a conversation now in the
                                // main list leaves the greet map. A non-null, non-zero intimacy
                                // removes it from the DaShan map; otherwise it leaves the intimacy
                                // map. Example: X arrives with intimacy 3 while the DaShan map
                                // holds X, so X leaves DaShan and the intimacy pass below adds its
                                // copy.
                                conversationMap.put(conversationId, conversation);
                                if (greetConversationMap.remove(conversationId) != null) {
                                    //如果普通会话中有了，就把打招呼的删了
                                    isGreetConversationChanged = true;
                                }

                                if (conversation.getC2c() != null) {
                                    //如果亲密度不为0，就把大神里面的删了
                                    if (conversation.getC2c().getIntimacy() != null && conversation.getC2c().getIntimacy() != 0) {
                                        if (daShanIntimacyConversationMap.remove(conversationId) != null) {
                                            isDaShanConversationChanged = true;
                                        }
                                    } else {
                                        //否则就把亲密度列表里面的删了
                                        if (intimacyConversationMap.remove(conversationId) != null) {
                                            isIntimacyConversationChanged = true;
                                        }
                                    }
                                }

                                // Any main-list result counts as a change, even when the stored
                                // entry was identical.
                                isConversationChanged = true;
                            }

                            //打招呼会话从其他列表中移除
                            for (MoLiaoConversation conversation : greetConversations) {
                                String conversationId = conversation.getConversationId();
                                // Greet results are removed from the main, intimacy and DaShan
                                // maps and written into the greet map. The DaShan pass below can
                                // add them back, because convertConversations also places greet
                                // entries with non-positive intimacy into its DaShan result.
                                if (conversationMap.remove(conversationId) != null) {
                                    isConversationChanged = true;
                                }
                                greetConversationMap.put(conversation.getConversationId(), conversation);
                                if (intimacyConversationMap.remove(conversationId) != null) {
                                    isIntimacyConversationChanged = true;
                                }
                                if (daShanIntimacyConversationMap.remove(conversationId) != null) {
                                    isDaShanConversationChanged = true;
                                }
                                isGreetConversationChanged = true;
                            }

                            for (MoLiaoConversation conversation : intimacyConversations) {
                                intimacyConversationMap.put(conversation.getConversationId(), conversation);
                                isIntimacyConversationChanged = true;
                            }

                            for (MoLiaoConversation conversation : daShanConversations) {
                                daShanIntimacyConversationMap.put(conversation.getConversationId(), conversation);
                                isDaShanConversationChanged = true;
                            }


                            // Only changed lists are rebuilt from the map values, sorted and set,
                            // so untouched lists cause no listener call.
                            if (isConversationChanged) {
                                setConversations(sortConversations(new ArrayList<>(conversationMap.values())));
                            }
                            if (isGreetConversationChanged) {
                                setGreetConversations(sortConversations(new ArrayList<>(greetConversationMap.values())));
                            }
                            if (isIntimacyConversationChanged) {
                                setIntimacyConversations(sortConversations(new ArrayList<>(intimacyConversationMap.values())));
                            }
                            if (isDaShanConversationChanged) {
                                setDaShanConversations(sortConversations(new ArrayList<>(daShanIntimacyConversationMap.values())));
                            }

                        }, throwable -> {
                            // On failure the batch goes back into the queue, again without
                            // overwriting newer waiting copies. No retry is started here, so it
                            // waits for the next call.
                            mPartDisposable = null;
                            for (V2TIMConversation c : mPartRefreshing) {
                                if (!mPartWaiting.containsKey(c.getConversationID())) {
                                    mPartWaiting.put(c.getConversationID(), c);
                                }
                            }
                            mPartRefreshing.clear();
                        });
            }, 500);
        }
        // While a full refresh is syncing the task is not started. refreshAllConversations calls
        // this method again when it finishes, which picks up anything queued meanwhile.
        if (mState == STATE_SYNCING) {
            return;
        }
        mPartTask.start();
    }

    /**
     * Variant of the partial refresh with a different merge: main results always leave the DaShan
     * map, and intimacy above 0 also clears the greet entry. DaShan results are removed from the
     * DaShan map instead of written into it. It shares mPartTask, so whichever method first
     * creates the task fixes the body every later start runs.
     */
    private void refreshPartConversations1() {
        if (mPartTask == null) {
            mPartTask = new Countdown(() -> {
                if (mPartDisposable != null) {
                    mPartDisposable.dispose();
                    mPartDisposable = null;
                }
                if (!mPartRefreshing.isEmpty()) {
                    for (V2TIMConversation c : mPartRefreshing) {
                        if (!mPartWaiting.containsKey(c.getConversationID())) {
                            mPartWaiting.put(c.getConversationID(), c);
                        }
                    }
                    mPartRefreshing.clear();
                }
                if (mPartWaiting.isEmpty()) {
                    return;
                }
                mPartRefreshing.addAll(mPartWaiting.values());
                mPartWaiting.clear();
                Log.d(TAG, "局部刷新: ");
                mPartDisposable = prepareConversationInfo(mPartRefreshing, false)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            mPartDisposable = null;
                            mPartRefreshing.clear();
                            ConvertConversations convertConversations = convertConversations(result);

                            Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> c;
                            c = filterExpiredConversations(convertConversations.getConversations());
                            List<MoLiaoConversation> conversations = c.first;
                            List<MoLiaoConversation> deletedConversations = new LinkedList<>(c.second);
                            c = filterExpiredConversations(convertConversations.getGreetConversations());
                            // Expired DaShan results are dropped here without being added to
                            // deletedConversations.
                            List<MoLiaoConversation> daShanConversations = filterExpiredConversations(convertConversations.getDaShanConversations()).first;
                            List<MoLiaoConversation> greetConversations = c.first;
                            deletedConversations.addAll(c.second);
                            List<MoLiaoConversation> intimacyConversations = filterExpiredConversations(convertConversations.getIntimacyConversations()).first;
                            Map<String, MoLiaoConversation> conversationMap = new HashMap<>(mConversationMap);//普通会话
                            Map<String, MoLiaoConversation> greetConversationMap = new HashMap<>(mGreetConversationMap);//打招呼信息
                            Map<String, MoLiaoConversation> intimacyConversationMap = new HashMap<>(mIntimacyConversationMap);//亲密度信息
                            Map<String, MoLiaoConversation> daShanIntimacyConversationMap = new HashMap<>(mDaShanConversationMap);//大神会话
                            boolean isConversationChanged = false;
                            boolean isGreetConversationChanged = false;
                            boolean isIntimacyConversationChanged = false;
                            boolean isDaShanConversationChanged = false;
                            //先处理下已经过期的
                            for (MoLiaoConversation de : deletedConversations) {
                                if (conversationMap.remove(de.getConversationId()) != null)
                                    isConversationChanged = true;
                                if (greetConversationMap.remove(de.getConversationId()) != null)
                                    isGreetConversationChanged = true;
                                if (intimacyConversationMap.remove(de.getConversationId()) != null)
                                    isIntimacyConversationChanged = true;
                                if (daShanIntimacyConversationMap.remove(de.getConversationId()) != null)
                                    isDaShanConversationChanged = true;
                            }
                            for (MoLiaoConversation conversation : conversations) {
                                String conversationId = conversation.getConversationId();
                                conversationMap.put(conversationId, conversation);
                                if (greetConversationMap.remove(conversationId) != null) {
                                    isGreetConversationChanged = true;
                                }
                                if (daShanIntimacyConversationMap.remove(conversationId) != null) {
                                    isDaShanConversationChanged = true;
                                }

                                if (conversation.getC2c() != null) {

                                    // Of the non-zero values, only a positive intimacy also
                                    // removes the conversation from the greet and DaShan maps;
                                    // zero or null instead removes it from the intimacy map.
                                    if (conversation.getC2c().getIntimacy() != null && conversation.getC2c().getIntimacy() != 0) {
                                        if (conversation.getC2c().getIntimacy() != null && conversation.getC2c().getIntimacy() > 0) {
                                            if (greetConversationMap.remove(conversationId) != null) {
                                                isGreetConversationChanged = true;
                                            }

                                            if (daShanIntimacyConversationMap.remove(conversationId) != null) {
                                                isDaShanConversationChanged = true;
                                            }
                                        }
                                    } else {
                                        //亲密度为0，从亲密度列表中删除
                                        if (intimacyConversationMap.remove(conversationId) != null) {
                                            isIntimacyConversationChanged = true;
                                        }
                                    }
                                }
                                isConversationChanged = true;
                            }

                            //选出打招呼列表会话，如果普通会话中存在，则移除之
                            for (MoLiaoConversation conversation : greetConversations) {
                                String conversationId = conversation.getConversationId();
                                if (conversationMap.remove(conversationId) != null) {
                                    isConversationChanged = true;
                                }
                                greetConversationMap.put(conversation.getConversationId(), conversation);
                                if (intimacyConversationMap.remove(conversationId) != null) {
                                    isIntimacyConversationChanged = true;
                                }

                                isGreetConversationChanged = true;
                            }

                            //去除大神
                            for (MoLiaoConversation conversation : daShanConversations) {
                                // DaShan results remove their ids from the DaShan map; nothing is
                                // written back into that map in this variant.
                                if (daShanIntimacyConversationMap.remove(conversation.getConversationId()) != null) {
                                    isDaShanConversationChanged = true;
                                }
                            }

                            //亲密度中包含的会话
                            for (MoLiaoConversation conversation : intimacyConversations) {
                                intimacyConversationMap.put(conversation.getConversationId(), conversation);
                                isIntimacyConversationChanged = true;
                            }

                            if (isConversationChanged) {
                                Log.d(TAG, "isConversationChanged set " + conversationMap.size());
                                setConversations(sortConversations(new ArrayList<>(conversationMap.values())));
                            }
                            if (isGreetConversationChanged) {
                                setGreetConversations(sortConversations(new ArrayList<>(greetConversationMap.values())));
                            }
                            if (isIntimacyConversationChanged) {
                                setIntimacyConversations(sortConversations(new ArrayList<>(intimacyConversationMap.values())));
                            }
                            if (isDaShanConversationChanged) {
                                setDaShanConversations(sortConversations(new ArrayList<>(daShanIntimacyConversationMap.values())));
                            }

                        }, throwable -> {
                            mPartDisposable = null;
                            for (V2TIMConversation c : mPartRefreshing) {
                                if (!mPartWaiting.containsKey(c.getConversationID())) {
                                    mPartWaiting.put(c.getConversationID(), c);
                                }
                            }
                            mPartRefreshing.clear();
                        });
            }, 500);
        }
        if (mState == STATE_SYNCING) {
            return;
        }
        mPartTask.start();
    }

    /**
     * 只注册一次
     */
    private void registerOpenImConversationBridge() {
        // The flag is set before the listener is added, so a second call, even one made from
        // inside the registration, returns without adding another listener.
        if (mOpenImBridgeRegistered) {
            return;
        }
        mOpenImBridgeRegistered = true;
        ProviderRegistry.addListener(new ImMessageListener() {
            @Override
            public void onConversationChanged(List<MessageEntry> entries) {
                // The work is posted to the main thread, where the lists are read and set. It is
                // dropped if the provider has since changed away from OPENIM.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (ProviderRegistry.getProvider() != Provider.OPENIM) {
                        return;
                    }
                    // A null or empty change set triggers a full OPENIM refresh; that subscription
                    // is not tracked in mDisposable.
                    if (entries == null || entries.isEmpty()) {
                        refreshOpenImConversations()
                                .subscribe(Functions.emptyConsumer(),
                                        throwable -> Log.e(TAG, "refreshOpenImConversations exception", throwable));
                        return;
                    }
                    // Otherwise each converted entry is merged on its own, with its last message
                    // looked up by conversation id for greet detection.
                    List<MoLiaoConversation> updated = openImConversations2MoLiao(entries);
                    Map<String, RequestBuilder> msgMap = new HashMap<>();
                    for (MessageEntry entry : entries) {
                        if (entry != null) {
                            msgMap.put(entry.title, entry.parent);
                        }
                    }
                    for (MoLiaoConversation c : updated) {
                        mergeSingleConversation(c, msgMap.get(c.getConversationId()));
                    }
                });
            }
        });
    }

    /**
     * OpenIM 会话实体转 MoLiao 格式
     */
    private List<MoLiaoConversation> openImConversations2MoLiao(List<MessageEntry> entries) {
        // Converts OPENIM entries into C2C MoLiaoConversation objects in two passes. The first
        // collects peer ids to bulk-load profiles and intimacy, always with the refresh flag true;
        // the second builds entries. Both passes skip null entries, null senders, versions other
        // than 1 and the administrator and imAdmin senders; the second also skips chats with the
        // signed-in user.
        List<MoLiaoConversation> list = new LinkedList<>();
        if (entries == null) {
            Log.w(TAG, "openImConversations2MoLiao: conversations is null");
            return list;
        }
        Log.i(TAG, "openImConversations2MoLiao input size=" + entries.size());
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        long selfUserId = selfUserInfo == null ? -1 : selfUserInfo.getUserId();

        // 先收集所有需要查询用户信息的 uid
        List<Long> uids = new ArrayList<>();
        for (MessageEntry e : entries) {
            if (e == null || e.sender == null) continue;
            if (e.version != 1) continue;
            if ("administrator".equals(e.sender) || "imAdmin".equals(e.sender)) continue;
            long uid = IDConverterUtil.getUserIdByIMId(e.sender);
            // Non-positive ids are not looked up, but the second pass still builds entries for
            // them with a placeholder user.
            if (uid > 0) {
                uids.add(uid);
            }
        }
        // 批量获取用户信息
        Map<Long, TUser> userIdToUserMap = new HashMap<>();
        // Null elements from the profile lookup are skipped, so unknown peers fall back to
        // TUser.newInstance below.
        for (TUser user : UserRepository.getInstance().getUserInfosNullable(uids)) {
            if (user != null) {
                userIdToUserMap.put(user.getUserId(), user);
            }
        }

        //加上亲密度缓存
        List<TUserIntimacyInfo> userIntimacyInfos = UserRepository
                .getInstance()
                .getUserIntimacyInfosNullable(new HashSet<>(uids), true);
        Map<Long, Double> userIdToIntimacyMap = new HashMap<>(userIntimacyInfos.size());
        for (TUserIntimacyInfo userIntimacyInfo : userIntimacyInfos) {
            if (userIntimacyInfo != null) {
                userIdToIntimacyMap.put(userIntimacyInfo.getUserId(), userIntimacyInfo.getIntimacy());
            }
        }

        for (MessageEntry entry : entries) {
            if (entry == null) continue;
            if (entry.sender == null) continue;
            if (entry.version != 1) continue;
            if ("administrator".equals(entry.sender) || "imAdmin".equals(entry.sender)) continue;
            long peerId = IDConverterUtil.getUserIdByIMId(entry.sender);
            // 跳过自己的单聊
            if (selfUserId > 0 && peerId == selfUserId) continue;

            MoLiaoConversation conversation = new MoLiaoConversation();
            conversation.setConversationId(entry.title);

            TUser user = userIdToUserMap.get(peerId);
            if (user == null) {
                user = TUser.newInstance(peerId);
            }
            MoLiaoConversation.C2CConversation c2cConversation = new MoLiaoConversation.C2CConversation();
            c2cConversation.setUser(user);
            c2cConversation.setIntimacy(userIdToIntimacyMap.get(peerId));
            conversation.setC2c(c2cConversation);
            // Field mapping used throughout: title is the conversation id, type the unread count,
            // read the pinned flag, parent the last message, and its timeout the time in seconds.
            conversation.setUnreadNum(entry.type);
            conversation.setTop(entry.read);

            RequestBuilder lastMessage = entry.parent;
            if (lastMessage != null) {
                conversation.setTime(lastMessage.timeout * 1000L);
                conversation.setBrief(resolveOpenImBrief(entry.parent));
            } else {
                // Without a last message the entry's own timestamp is used. A timestamp of 0 or
                // less leaves the time null, which the comparators place after timed entries in
                // the same group.
                conversation.setTime(entry.timestamp > 0 ? entry.timestamp * 1000L : null);
            }
            list.add(conversation);
        }
        return list;
    }

    /**
     * OpenIM 单条会话刷新入口（供 onConversationChanged 回调使用）
     */
    private void mergeSingleConversation(MoLiaoConversation updated, RequestBuilder lastMessage) {
        // Upserts one OPENIM conversation into all four lists by id and then sets every list, so
        // each call fires all four list callbacks even when a list is unchanged. Greet status
        // needs a gender-0 self profile, intimacy exactly 0 and a greet last message. Example:
        // such an entry ends up in DaShan and greet, and out of main and intimacy.
        if (updated == null || TextUtils.isEmpty(updated.getConversationId())) {
            return;
        }

        Double intimacy = updated.getC2c() != null ? updated.getC2c().getIntimacy() : null;
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        boolean isMale = self != null && self.getGender() == 0;
        boolean isGreetMsg = isMale && intimacy != null && intimacy == 0
                && isOpenImGreetMessage(lastMessage);

        // 1. 普通会话列表
        List<MoLiaoConversation> conversations = new ArrayList<>(mConversations);
        boolean found = false;
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getConversationId().equals(updated.getConversationId())) {
                conversations.set(i, updated);
                found = true;
                break;
            }
        }
        if (!found) {
            // New conversations go to the front, though sortConversations reorders them right
            // after.
            conversations.add(0, updated);
        }
        if (isGreetMsg) {
            // A greet conversation is removed from the main list even if it was just inserted or
            // replaced above.
            conversations.removeIf(c -> c.getConversationId().equals(updated.getConversationId()));
        }
        setConversations(sortConversations(conversations));

        // 2. 大神列表
        List<MoLiaoConversation> daShans = new ArrayList<>(mDaShanConversations);
        found = false;
        for (int i = 0; i < daShans.size(); i++) {
            if (daShans.get(i).getConversationId().equals(updated.getConversationId())) {
                daShans.set(i, updated);
                found = true;
                break;
            }
        }
        // A null or non-positive intimacy keeps or adds the entry in DaShan; a positive value
        // removes an existing one.
        if (intimacy == null || intimacy <= 0) {
            if (!found) {
                daShans.add(0, updated);
            }
        } else if (found) {
            daShans.removeIf(c -> c.getConversationId().equals(updated.getConversationId()));
        }
        setDaShanConversations(sortConversations(daShans));

        // 3. 打招呼列表
        List<MoLiaoConversation> greets = new ArrayList<>(mGreetConversations);
        found = false;
        for (int i = 0; i < greets.size(); i++) {
            if (greets.get(i).getConversationId().equals(updated.getConversationId())) {
                greets.set(i, updated);
                found = true;
                break;
            }
        }
        if (isGreetMsg) {
            if (!found) {
                greets.add(0, updated);
            }
        } else if (found) {
            greets.removeIf(c -> c.getConversationId().equals(updated.getConversationId()));
        }
        setGreetConversations(sortConversations(greets));

        // 4. 亲密度列表（亲密度 > 0 才加入）
        List<MoLiaoConversation> intimacies = new ArrayList<>(mIntimacyConversations);
        found = false;
        for (int i = 0; i < intimacies.size(); i++) {
            if (intimacies.get(i).getConversationId().equals(updated.getConversationId())) {
                // The intimacy list stores copies, matching how the full refresh fills it.
                intimacies.set(i, new MoLiaoConversation(updated));
                found = true;
                break;
            }
        }
        if (intimacy != null && intimacy > 0) {
            if (!found) {
                intimacies.add(0, new MoLiaoConversation(updated));
            }
        } else if (found) {
            intimacies.removeIf(c -> c.getConversationId().equals(updated.getConversationId()));
        }
        setIntimacyConversations(sortConversations(intimacies));
    }

    /**
     * 检测 RequestBuilder 是否为打招呼消息
     */
    private boolean isOpenImGreetMessage(RequestBuilder message) {
        // Only the three greeting custom types count; non-custom or unparsable messages give null
        // and therefore false.
        Integer type = resolveOpenImMessageCustomType(message);
        if (type == null) {
            return false;
        }
        return type == Constants.TYPE_MO_LIAO_IM_GREETING_TEXT || type == Constants.TYPE_MO_LIAO_IM_GREETING_AUDIO || type == Constants.TYPE_MO_LIAO_IM_GREETING_IMAGE;
    }

    /**
     * 提取消息摘要文本
     */
    private CharSequence resolveOpenImBrief(RequestBuilder message) {
        // Resolution order: no message gives an empty brief, and state 0 with a value returns that
        // value. Otherwise the custom type picks a resource string for greeting audio, greeting
        // image and the two gift types. Next comes data.content from the host JSON, and finally
        // the placeholder text, so a greeting text message shows its JSON content.
        if (message == null) {
            return "";
        }
        // 非自定义消息直接使用文本
        if (message.state == 0 && message.value != null) {
            return message.value;
        }
        // 自定义消息：需要解析内部类型决定摘要
        Integer type = resolveOpenImMessageCustomType(message);
        if (type == null) {
            return "[新消息]";
        }
        if (type == Constants.TYPE_MO_LIAO_IM_GREETING_AUDIO) {
            return Utils.getApp().getString(R.string.datacenter_openim_brief_audio);
        }
        if (type == Constants.TYPE_MO_LIAO_IM_GREETING_IMAGE) {
            return Utils.getApp().getString(R.string.datacenter_openim_brief_image);
        }
        if (type == Constants.TYPE_MO_LIAO_IM_GIFT_SENT || type == Constants.TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT) {
            return Utils.getApp().getString(R.string.datacenter_openim_brief_gift);
        }
        // Any parse error, a missing data object or an empty content falls through to the
        // placeholder.
        try {
            String text = JsonUtils.parseObject(message.host).getJSONObject("data").getString("content");
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        } catch (Exception ignore) {
        }
        return "[新消息]";
    }

    /**
     * 解析 OpenIM 自定义消息类型
     */
    private Integer resolveOpenImMessageCustomType(RequestBuilder message) {
        // A custom type exists only for state 1 with non-empty host JSON. The type field is read
        // as an Integer, and any parse exception yields null.
        if (message == null || message.state != 1 || TextUtils.isEmpty(message.host)) {
            return null;
        }
        try {
            return JsonUtils.parseObject(message.host).getInteger("type");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes the first DaShan entry for this user, copying the list before editing;
     * deleteConversationByUserId calls it on both of its paths.
     */
    private void removeCustomConversations(long userId) {
        for (int i = 0, size = mDaShanConversations.size(); i < size; ++i) {
            MoLiaoConversation conversation = mDaShanConversations.get(i);
            if (conversation.getC2c() != null && conversation.getC2c().getUser().getUserId() == userId) {
                List<MoLiaoConversation> conversations = new ArrayList<>(mDaShanConversations);
                conversations.remove(i);
                setDaShanConversations(conversations);
                break;
            }
        }
    }

    /**
     * Stores the given list itself, rebuilds the id map, recomputes the unread total and notifies.
     * Muted entries are excluded: counts 3 (muted), 2 and 4 give 6. The list callback fires on
     * every set; the unread callback fires only when the total changes.
     */
    private void setConversations(List<MoLiaoConversation> conversations) {
        mConversations = conversations;
        mConversationMap.clear();
        for (MoLiaoConversation c : conversations) {
            mConversationMap.put(c.getConversationId(), c);
        }
        int totalUnreadCount = 0;
        for (MoLiaoConversation c : conversations) {
            if (!c.isMute()) {
                totalUnreadCount += c.getUnreadNum();
            }
        }
        setTotalUnreadCount(totalUnreadCount);
        if (mListener != null) {
            mListener.onConversationChanged(this, conversations);
        }
    }

    /**
     * Sorts the given list in place with comparator before storing it, so the DaShan list ends in
     * unread-then-time order whatever sortConversations did before. A sort exception is printed
     * and the list kept in its current order. An empty list skips sorting.
     */
    private void setDaShanConversations(List<MoLiaoConversation> conversations) {
        if (!CollectionUtils.isEmpty(conversations)) {
            try {
                Collections.sort(conversations, comparator);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        mDaShanConversations = conversations;
        mDaShanConversationMap.clear();
        for (MoLiaoConversation c : conversations) {
            mDaShanConversationMap.put(c.getConversationId(), c);
        }
        if (mListener != null) {
            mListener.onCustomConversationChanged(this, conversations);
        }
    }

    /**
     * Stores the list as given and rebuilds the greet id map; no sorting happens here, so callers
     * pass sorted lists.
     */
    private void setGreetConversations(List<MoLiaoConversation> conversations) {
        mGreetConversations = conversations;
        mGreetConversationMap.clear();
        for (MoLiaoConversation c : conversations) {
            mGreetConversationMap.put(c.getConversationId(), c);
        }
        if (mListener != null) {
            mListener.onGreetConversationChanged(this, conversations);
        }
    }

    /**
     * Stores the list as given, rebuilds the intimacy id map and notifies; callers sort beforehand
     * where order matters.
     */
    private void setIntimacyConversations(List<MoLiaoConversation> conversations) {
        mIntimacyConversations = conversations;
        mIntimacyConversationMap.clear();
        for (MoLiaoConversation c : conversations) {
            mIntimacyConversationMap.put(c.getConversationId(), c);
        }
        if (mListener != null) {
            mListener.onIntimacyConversationChanged(this, conversations);
        }
    }

    /**
     * Skips the callback when the total is unchanged, so repeated sets with the same unread sum
     * stay silent.
     */
    private void setTotalUnreadCount(int totalUnreadCount) {
        if (mTotalUnreadCount == totalUnreadCount) {
            return;
        }
        mTotalUnreadCount = totalUnreadCount;
        if (mListener != null) {
            mListener.onTotalUnreadCountChanged(this, totalUnreadCount);
        }
    }

    /**
     * Sorts in place and returns the same list, so callers pass lists they own. A gender-0 self
     * profile uses COMPARATOR_ALL and logs any exception. Everyone else, including a missing
     * profile, gets pinned first, then newer time first, then ascending id, ignoring unread
     * counts. Example: for a non-0 gender, an unread conversation at time 100 follows a read one
     * at time 200.
     */
    private List<MoLiaoConversation> sortConversations(List<MoLiaoConversation> conversations) {

        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();

        if (selfUserInfo != null && selfUserInfo.getGender() == 0) {
            try {
                Collections.sort(conversations, COMPARATOR_ALL);
            } catch (Exception e) {
                Log.d(TAG, "sortConversations: 排序出错了");
            }
        } else {
            Collections.sort(conversations, (a, b) -> {
                if (a.isTop() == b.isTop()) {
                    if (!Objects.equals(b.getTime(), a.getTime())) {
                        return a.getTime() == null ?
                                1 :
                                (b.getTime() == null ? -1 : (a.getTime() < b.getTime() ? 1 : -1));
                    } else {
                        return a.getConversationId().compareTo(b.getConversationId());
                    }
                } else {
                    return a.isTop() ? -1 : 1;
                }
            });
        }
        return conversations;
    }

    /**
     * IntDef with source retention lets lint check that mState only receives the three STATE_
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_NOT_SYNC, STATE_SYNCING, STATE_SYNCED})
    public @interface State {
    }

    /**
     * One callback per list, with onCustomConversationChanged carrying the DaShan list. Each
     * callback receives the list instance that was just stored.
     */
    public interface Listener {
        void onConversationChanged(MoLiaoConversationManager mgr, List<MoLiaoConversation> conversations);

        void onIntimacyConversationChanged(MoLiaoConversationManager mgr, List<MoLiaoConversation> conversations);

        void onCustomConversationChanged(MoLiaoConversationManager mgr, List<MoLiaoConversation> conversations);

        void onGreetConversationChanged(MoLiaoConversationManager mgr, List<MoLiaoConversation> conversations);

        void onTotalUnreadCountChanged(MoLiaoConversationManager mgr, int totalUnreadCount);
    }
}
