// Stand-in for the Tencent IM SDK (imsdk-plus): the SDK of this app, with the IM service of the app's server.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the IM SDK. It keeps the logged-in user's conversations, messages, groups and user
 * profiles in memory, as the IM service (IMServiceClient) reports them: all that reached the user at the
 * login, then what is new while the user is signed in. Callbacks of what asks the service run on the main
 * thread; the others on the calling thread.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_SVR_GROUP_NOT_FOUND = 10010;

    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager sConversationManager = new V2TIMConversationManager();
    private static final V2TIMGroupManager sGroupManager = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager sOfflinePushManager = new V2TIMOfflinePushManager();
    static final IMServiceClient sService = new IMServiceClient();

    Context context;
    int sdkAppID;
    V2TIMSDKConfig config;
    private V2TIMSDKListener sdkListener;
    private boolean initialized;
    private String loginUser;
    private int loginStatus = V2TIM_STATUS_LOGOUT;

    /** Conversations of the logged-in user by conversation id. Guarded by this. */
    final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
    /** Groups the logged-in user knows, by group id. Guarded by this. */
    final Map<String, V2TIMGroupInfo> groups = new HashMap<>();
    /** User profiles by user id. Guarded by this. */
    final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    /** Receive option by conversation id. Guarded by this. */
    private final Map<String, Integer> recvOpts = new HashMap<>();
    private long nextSeq = 1;

    final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return sConversationManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return sGroupManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return sOfflinePushManager;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        this.sdkAppID = sdkAppID;
        this.config = config;
        this.sdkListener = listener;
        this.initialized = true;
        if (listener != null) {
            listener.onConnecting();
            listener.onConnectSuccess();
        }
        return true;
    }

    public void unInitSDK() {
        initialized = false;
        sdkListener = null;
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
    }

    /**
     * Signs in to the IM service with the user's UserSig: the store then holds what the service kept for the
     * user (another user's login starts from an empty store), and what reaches the user arrives while signed in.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            fail(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (userID == null || userID.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        synchronized (this) {
            loginStatus = V2TIM_STATUS_LOGINING;
        }
        sService.login(userID, userSig, new IMServiceClient.Answer() {
            @Override
            public void onAnswer(com.google.gson.JsonObject data) {
                synchronized (V2TIMManager.this) {
                    if (!userID.equals(loginUser)) {
                        clearStore();
                    }
                    loginUser = userID;
                    loginStatus = V2TIM_STATUS_LOGINED;
                    obtainUser(userID);
                }
                sMessageManager.apply(data, false);
                succeed(callback);
            }

            @Override
            public void onError(int code, String desc) {
                synchronized (V2TIMManager.this) {
                    loginStatus = loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
                }
                fail(callback, code, desc);
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        boolean wasLoggedIn;
        sService.stop();
        synchronized (this) {
            wasLoggedIn = loginUser != null;
            clearStore();
            loginUser = null;
            loginStatus = V2TIM_STATUS_LOGOUT;
        }
        if (!wasLoggedIn) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized int getLoginStatus() {
        return loginStatus;
    }

    /**
     * Adds the logged-in user to the group's members; the group is created on first join.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (groupID == null || groupID.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
            return;
        }
        V2TIMGroupMemberInfo member = null;
        boolean loggedIn;
        synchronized (this) {
            loggedIn = loginUser != null;
            V2TIMGroupInfo group = loggedIn ? obtainGroup(groupID) : null;
            boolean joined = !loggedIn;
            if (loggedIn) {
                for (V2TIMGroupMemberInfo info : group.members) {
                    if (loginUser.equals(info.userID)) {
                        joined = true;
                        break;
                    }
                }
            }
            if (!joined) {
                member = new V2TIMGroupMemberInfo();
                member.userID = loginUser;
                V2TIMUserFullInfo profile = users.get(loginUser);
                if (profile != null) {
                    member.nickName = profile.getNickName();
                    member.faceUrl = profile.getFaceUrl();
                }
                group.members.add(member);
            }
        }
        if (!loggedIn) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        if (member == null) {
            return;
        }
        List<V2TIMGroupMemberInfo> entered = Collections.singletonList(member);
        for (V2TIMGroupListener listener : groupListeners) {
            listener.onMemberEnter(groupID, entered);
        }
    }

    // ---- store, used by the managers ----

    private void clearStore() {
        conversations.clear();
        groups.clear();
        recvOpts.clear();
    }

    synchronized V2TIMConversation obtainConversation(int type, String id) {
        String conversationID = V2TIMConversation.idOf(type, id);
        V2TIMConversation conversation = conversations.get(conversationID);
        if (conversation == null) {
            conversation = new V2TIMConversation(type, id);
            if (type == V2TIMConversation.V2TIM_GROUP) {
                V2TIMGroupInfo group = obtainGroup(id);
                conversation.groupType = group.groupType;
                if (group.groupName != null) {
                    conversation.showName = group.groupName;
                }
            } else {
                V2TIMUserFullInfo profile = users.get(id);
                if (profile != null) {
                    if (profile.getNickName() != null) {
                        conversation.showName = profile.getNickName();
                    }
                    conversation.faceUrl = profile.getFaceUrl();
                }
            }
            conversations.put(conversationID, conversation);
        }
        return conversation;
    }

    /** The service dismissed the group: it is gone, and the group listeners hear it (opUser: who dismissed it). */
    void groupDismissed(String groupID, String opUser) {
        synchronized (this) {
            groups.remove(groupID);
        }
        V2TIMGroupMemberInfo op = new V2TIMGroupMemberInfo();
        op.userID = opUser;
        for (V2TIMGroupListener listener : groupListeners) {
            listener.onGroupDismissed(groupID, op);
        }
    }

    synchronized V2TIMGroupInfo obtainGroup(String groupID) {
        V2TIMGroupInfo group = groups.get(groupID);
        if (group == null) {
            group = new V2TIMGroupInfo();
            group.groupID = groupID;
            group.groupType = "Public";
            groups.put(groupID, group);
        }
        return group;
    }

    synchronized V2TIMUserFullInfo obtainUser(String userID) {
        V2TIMUserFullInfo info = users.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.userID = userID;
            users.put(userID, info);
        }
        return info;
    }

    synchronized long nextSeq() {
        return nextSeq++;
    }

    synchronized int getRecvOpt(String conversationID) {
        Integer opt = recvOpts.get(conversationID);
        return opt == null ? V2TIMMessage.V2TIM_RECEIVE_MESSAGE : opt;
    }

    synchronized void setRecvOpt(String conversationID, int opt) {
        recvOpts.put(conversationID, opt);
    }

    /**
     * The conversation that holds the message with this id, or null.
     */
    synchronized V2TIMConversation findConversationOf(String msgID) {
        if (msgID == null) {
            return null;
        }
        for (V2TIMConversation conversation : conversations.values()) {
            for (V2TIMMessage message : conversation.messages) {
                if (msgID.equals(message.getMsgID())) {
                    return conversation;
                }
            }
        }
        return null;
    }

    synchronized long totalUnreadCount() {
        long total = 0;
        for (V2TIMConversation conversation : conversations.values()) {
            total += conversation.getUnreadCount();
        }
        return total;
    }

    synchronized List<V2TIMConversation> sortedConversations() {
        List<V2TIMConversation> list = new ArrayList<>();
        for (V2TIMConversation conversation : conversations.values()) {
            if (conversation.getLastMessage() != null || conversation.getDraftText() != null || conversation.isPinned()) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> {
            if (a.isPinned() != b.isPinned()) {
                return a.isPinned() ? -1 : 1;
            }
            return Long.compare(orderTime(b), orderTime(a));
        });
        return list;
    }

    private static long orderTime(V2TIMConversation conversation) {
        V2TIMMessage last = conversation.getLastMessage();
        long time = last == null ? 0 : last.getTimestamp();
        return Math.max(time, conversation.getDraftTimestamp());
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            callback.onError(code, desc);
        }
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) {
            callback.onError(code, desc);
        }
    }

    static void succeed(V2TIMCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
