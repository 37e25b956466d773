/*
 * Defines the messaging layer that app code talks to, built on V2TIM message, conversation, friend
 * and group types. Subclasses supply message parsing, read marking, local insert and delete,
 * sending and offline push info. This base class owns the listener list and fans events out to it.
 * Subclasses call the notify methods, and each one delivers its event to every registered
 * IMSDKEventListener in registration order. isGreetMessage is built on the subclass's
 * resolveMessageCustomType, so its answer depends entirely on how that method maps a message to a
 * custom type.
 */
package com.evdarex.datacenter;

import androidx.annotation.CheckResult;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evdarex.datacenter.notify.Constants;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class IImSDK {

    /**
     * Returns true only when the resolved custom type equals one of the three greeting constants
     * for text, audio or image. A message with no custom type, or with any other type, falls
     * through to false. The null check must come before the switch, because switching on a null
     * Integer unboxes it and throws NullPointerException.
     */
    public final boolean isGreetMessage(V2TIMMessage message) {
        final Integer messageCustomType = resolveMessageCustomType(message);
        if (messageCustomType != null) {
            // greet, greet reply and random greet reply custom types
            switch (messageCustomType) {
                case Constants.TYPE_MO_LIAO_IM_GREETING_TEXT:
                case Constants.TYPE_MO_LIAO_IM_GREETING_AUDIO:
                case Constants.TYPE_MO_LIAO_IM_GREETING_IMAGE:
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the message carries no custom type; isGreetMessage treats null as matching
     * no type.
     */
    @Nullable
    public abstract Integer resolveMessageCustomType(V2TIMMessage message);

    public abstract boolean isNotCareMessage(V2TIMMessage message);

    /**
     * May return null, so callers must handle a message for which no brief can be produced.
     */
    @Nullable
    public abstract CharSequence resolveMessageBrief(V2TIMMessage message);


    /**
     * The read-marking methods are annotated for the main thread, while the insert, delete and
     * send methods below are marked for worker threads. These annotations are lint checks only and
     * do not move the call to another thread.
     */
    @MainThread
    public abstract void markC2CMessageAsRead(String userId, @Nullable V2TIMCallback callback);

    @MainThread
    public abstract void markGroupMessageAsRead(String groupId, @Nullable V2TIMCallback callback);


    @WorkerThread
    public abstract String insertGroupMessageToLocalStorage(V2TIMMessage message,
                                                            String sender,
                                                            String groupID,
                                                            @Nullable V2TIMValueCallback<V2TIMMessage> callback);

    @WorkerThread
    public abstract String insertC2CMessageToLocalStorage(V2TIMMessage message,
                                                          String sender,
                                                          String userID,
                                                          @Nullable V2TIMValueCallback<V2TIMMessage> callback);

    @WorkerThread
    public abstract void deleteMessageFromLocalStorage(V2TIMMessage message, @Nullable V2TIMCallback callback);


    @CheckResult
    @WorkerThread
    public abstract String sendMessage(V2TIMMessage message,
                                       @Nullable String receiver,
                                       @Nullable String groupID,
                                       int priority,
                                       boolean onlineUserOnly,
                                       @Nullable V2TIMOfflinePushInfo offlinePushInfo,
                                       @Nullable V2TIMSendCallback<V2TIMMessage> callback);

    @WorkerThread
    public abstract V2TIMOfflinePushInfo generateOfflinePushInfo(@NonNull String title,
                                                      boolean enableIOSBadgeCount,
                                                      @NonNull V2TIMMessage message,
                                                      String customData);


    /**
     * The list accepts duplicates, so a listener added twice receives each event twice.
     * removeListener drops only one occurrence per call, and neither method takes a lock.
     */
    public final void addListener(IMSDKEventListener listener) {
        mListeners.add(listener);
    }

    public final void removeListener(IMSDKEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Callbacks for message, read-state, conversation, blacklist, friend and group events. A
     * direct implementation must provide every one of them, unless it extends
     * IMSDKEventListenerAdapter instead.
     */
    public interface IMSDKEventListener {
        void onMessageReceived(V2TIMMessage message);

        void onC2CMessageReaded(String userID);

        void onGroupMessageReaded(String groupID);

        void onRefreshConversation(List<V2TIMConversation> conversationList);

        void onBlackListAdd(List<V2TIMFriendInfo> infoList);

        void onBlackListDeleted(List<String> userIDList);

        void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList);

        void onFriendListAdded(List<V2TIMFriendInfo> users);

        void onFriendListDeleted(List<String> userIDList);

        void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList);

        void onReceiveGroupJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason);

        void onKickOffFromGroup(String groupID);

        void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser);

        void onMessageSend(V2TIMMessage message, boolean isC2C, @Nullable String json);

        void onMessageInserted(V2TIMMessage message);
    }

    /**
     * Gives every callback an empty body, so a listener can override just the events it handles.
     * It is abstract, so it must be subclassed before it can be registered.
     */
    public static abstract class IMSDKEventListenerAdapter implements IMSDKEventListener {
        @Override
        public void onMessageReceived(V2TIMMessage message) {

        }

        @Override
        public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {

        }

        @Override
        public void onBlackListDeleted(List<String> userIDList) {

        }

        @Override
        public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {

        }

        @Override
        public void onFriendListAdded(List<V2TIMFriendInfo> users) {

        }

        @Override
        public void onFriendListDeleted(List<String> userIDList) {

        }

        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {

        }

        @Override
        public void onReceiveGroupJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {

        }

        @Override
        public void onKickOffFromGroup(String groupID) {

        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {

        }

        @Override
        public void onRefreshConversation(List<V2TIMConversation> conversationList) {

        }

        @Override
        public void onC2CMessageReaded(String userID) {

        }

        @Override
        public void onGroupMessageReaded(String groupID) {

        }

        @Override
        public void onMessageSend(V2TIMMessage message, boolean isC2C, @Nullable String json) {

        }

        @Override
        public void onMessageInserted(V2TIMMessage message) {

        }
    }

    /**
     * Kept in registration order and shared by addListener, removeListener and every notify
     * method; the field is never reassigned.
     */
    private final List<IMSDKEventListener> mListeners = new ArrayList<>();

    /**
     * Iterates over a copy of the list, so a listener that adds or removes listeners inside its
     * callback does not cause a ConcurrentModificationException. Such changes take effect from the
     * next notification. If a listener throws, the loop ends and the remaining listeners miss that
     * event. Each notify method below uses this same copy-then-loop pattern.
     */
    public void notifyMessageReceived(V2TIMMessage message) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onMessageReceived(message);
        }
    }

    public void notifyC2CMessageReaded(String userID) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onC2CMessageReaded(userID);
        }
    }

    public void notifyGroupMessageReaded(String groupID) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onGroupMessageReaded(groupID);
        }
    }

    public void notifyRefreshConversation(List<V2TIMConversation> conversationList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onRefreshConversation(conversationList);
        }
    }

    public void notifyBlackListAdd(List<V2TIMFriendInfo> infoList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onBlackListAdd(infoList);
        }
    }

    public void notifyBlackListDeleted(List<String> userIDList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onBlackListDeleted(userIDList);
        }
    }

    public void notifyFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onFriendApplicationListAdded(applicationList);
        }
    }

    public void notifyFriendListAdded(List<V2TIMFriendInfo> users) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onFriendListAdded(users);
        }
    }

    public void notifyFriendListDeleted(List<String> userIDList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onFriendListDeleted(userIDList);
        }
    }

    public void notifyMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onMemberEnter(groupID, memberList);
        }
    }

    public void notifyReceiveGroupJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveGroupJoinApplication(groupID, member, opReason);
        }
    }

    public void notifyKickOffFromGroup(String groupID) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onKickOffFromGroup(groupID);
        }
    }

    public void notifyGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onGroupDismissed(groupID, opUser);
        }
    }

    /**
     * Forwards all three arguments unchanged to each listener, including a null json.
     */
    public void notifyMessageSend(V2TIMMessage message, boolean isC2C, @Nullable String json) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onMessageSend(message, isC2C, json);
        }
    }


    public void notifyMessageInserted(V2TIMMessage message) {
        for (IMSDKEventListener listener : new ArrayList<>(mListeners)) {
            listener.onMessageInserted(message);
        }
    }
}
