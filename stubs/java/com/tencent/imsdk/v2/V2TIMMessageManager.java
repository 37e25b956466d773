// Stand-in for the Tencent IM SDK (imsdk-plus): the SDK of this app, with the IM service of the app's server.
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates, sends, stores and reads messages. A message is sent through the IM service; once the service
 * has it, it is stored in its conversation with the service's seq and time and the sent status, and the
 * send callback, the message listeners and the conversation listeners are told. What reaches the user
 * (apply) is stored the same way. Reading, deleting and revoking change the store at once and tell the
 * service.
 */
public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    /** Ids of the messages being sent (main thread): the service reports them back to their sender too. */
    private final Set<String> sending = new HashSet<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    // ---- creating ----

    private static V2TIMMessage create(int elemType, V2TIMElem elem) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = elemType;
        message.elem = elem;
        return message;
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMTextElem elem = new V2TIMTextElem();
        elem.setText(text);
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, elem);
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage message = createTextMessage(text);
        if (atUserList != null) {
            message.groupAtUserList.addAll(atUserList);
        }
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        elem.setData(data);
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, elem);
    }

    /**
     * The original, large and thumbnail variants all point at the file at imagePath.
     */
    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMImageElem elem = new V2TIMImageElem();
        elem.path = imagePath;
        String uuid = UUID.randomUUID().toString();
        int[] types = {V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE};
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(imagePath, options);
        for (int type : types) {
            V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
            image.setUUID(type + "_" + uuid);
            image.setType(type);
            image.setUrl(imagePath);
            image.setWidth(Math.max(options.outWidth, 0));
            image.setHeight(Math.max(options.outHeight, 0));
            image.setSize((int) new File(imagePath).length());
            elem.imageList.add(image);
        }
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, elem);
    }

    /**
     * duration is in seconds.
     */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMSoundElem elem = new V2TIMSoundElem();
        elem.path = soundPath;
        elem.uuid = UUID.randomUUID().toString();
        elem.duration = duration;
        elem.dataSize = (int) new File(soundPath).length();
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, elem);
    }

    // ---- sending and storing ----

    /**
     * Sends the message to receiver (or groupID when it is not empty) and answers its id; the message is
     * stored when the service has it. Messages for online users only are delivered but not stored.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (message == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "message is null");
            return null;
        }
        V2TIMManager manager = V2TIMManager.getInstance();
        String loginUser = manager.getLoginUser();
        if (message.msgID == null) {
            message.msgID = newMsgID();
        }
        boolean isGroup = groupID != null && !groupID.isEmpty();
        if (loginUser == null) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return message.msgID;
        }
        if (!isGroup && (receiver == null || receiver.isEmpty())) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no receiver");
            return message.msgID;
        }
        message.sender = loginUser;
        message.self = true;
        message.read = true;
        message.userID = isGroup ? null : receiver;
        message.groupID = isGroup ? groupID : null;
        message.priority = priority;
        message.offlinePushInfo = offlinePushInfo;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.random = new java.util.Random().nextInt() & 0x7fffffff;
        V2TIMUserFullInfo profile = manager.obtainUser(loginUser);
        message.nickName = profile.getNickName();
        message.faceUrl = profile.getFaceUrl();
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        sending.add(message.msgID);
        V2TIMManager.sService.send(message, isGroup ? null : receiver, isGroup ? groupID : null, onlineUserOnly, new IMServiceClient.Answer() {
            @Override
            public void onAnswer(com.google.gson.JsonObject data) {
                sending.remove(message.msgID);
                message.msgID = data.get("MsgId").getAsString();
                message.seq = data.get("MsgSeq").getAsLong();
                message.timestamp = data.get("MsgTime").getAsLong();
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
                V2TIMConversation conversation = null;
                if (!onlineUserOnly) {
                    synchronized (manager) {
                        conversation = manager.obtainConversation(isGroup ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C,
                                isGroup ? groupID : receiver);
                        conversation.messages.add(message);
                    }
                }
                if (callback != null) {
                    callback.onProgress(100);
                    callback.onSuccess(message);
                }
                for (V2TIMAdvancedMsgListener listener : listeners) {
                    listener.onRecvNewMessage(message);
                }
                if (conversation != null) {
                    V2TIMManager.getConversationManager().notifyChanged(conversation);
                }
            }

            @Override
            public void onError(int code, String desc) {
                sending.remove(message.msgID);
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                V2TIMManager.fail(callback, code, desc);
            }
        });
        return message.msgID;
    }

    /**
     * Takes in what the service reports reached the user (its answer to a sync): the messages go to their
     * conversations (read up to the user's read mark; new ones to the message listeners when live), a
     * revoked message is marked, a dismissed group is reported.
     */
    void apply(com.google.gson.JsonObject data, boolean live) {
        V2TIMManager manager = V2TIMManager.getInstance();
        String self = manager.getLoginUser();
        Map<String, Long> reads = new HashMap<>();
        for (com.google.gson.JsonElement e : data.getAsJsonArray("reads")) {
            reads.put(e.getAsJsonObject().get("conversation").getAsString(), e.getAsJsonObject().get("seq").getAsLong());
        }
        List<V2TIMConversation> changed = new ArrayList<>();
        List<V2TIMMessage> arrived = new ArrayList<>();
        for (com.google.gson.JsonElement e : data.getAsJsonArray("messages")) {
            V2TIMMessage message = IMServiceClient.toMessage(e.getAsJsonObject(), self);
            if (sending.contains(message.msgID) || manager.findConversationOf(message.msgID) != null) {
                continue;
            }
            arrived.add(message);
            if (e.getAsJsonObject().get("OnlineOnlyFlag").getAsInt() == 1) {
                continue;
            }
            synchronized (manager) {
                if (message.nickName != null) {
                    manager.obtainUser(message.sender).nickName = message.nickName;
                    manager.obtainUser(message.sender).faceUrl = message.faceUrl;
                }
                boolean group = message.groupID != null;
                V2TIMConversation conversation = manager.obtainConversation(group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C,
                        group ? message.groupID : message.userID);
                message.read = message.self || message.seq <= reads.getOrDefault(conversation.conversationID, 0L);
                conversation.messages.add(message);
                if (!changed.contains(conversation)) {
                    changed.add(conversation);
                }
            }
        }
        for (V2TIMMessage message : live ? arrived : new ArrayList<V2TIMMessage>()) {
            for (V2TIMAdvancedMsgListener listener : listeners) {
                listener.onRecvNewMessage(message);
            }
        }
        V2TIMManager.getConversationManager().notifyChanged(changed);
        for (com.google.gson.JsonElement e : data.getAsJsonArray("events")) {
            com.google.gson.JsonObject event = e.getAsJsonObject();
            String groupID = IMServiceClient.string(event, "GroupId");
            if ("dismiss".equals(IMServiceClient.string(event, "event"))
                    && (live || manager.conversations.containsKey(V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, groupID)))) {
                manager.groupDismissed(groupID, IMServiceClient.string(event, "Operator_Account"));
            } else if (live && "revoke".equals(IMServiceClient.string(event, "event"))) {
                revoked(IMServiceClient.string(event, "MsgId"));
            }
        }
    }

    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(message, V2TIMConversation.V2TIM_C2C, userID, sender, callback);
    }

    public String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(message, V2TIMConversation.V2TIM_GROUP, groupID, sender, callback);
    }

    /**
     * Inserted messages are stored as read, so they do not add to the unread count.
     */
    private String insert(V2TIMMessage message, int type, String id, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (message == null || id == null || id.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid parameters");
            return null;
        }
        if (manager.getLoginUser() == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        if (message.msgID == null) {
            message.msgID = newMsgID();
        }
        message.sender = sender;
        message.self = sender != null && sender.equals(manager.getLoginUser());
        message.read = true;
        message.userID = type == V2TIMConversation.V2TIM_C2C ? id : null;
        message.groupID = type == V2TIMConversation.V2TIM_GROUP ? id : null;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.seq = manager.nextSeq();
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
        if (sender != null) {
            V2TIMUserFullInfo profile = manager.obtainUser(sender);
            message.nickName = profile.getNickName();
            message.faceUrl = profile.getFaceUrl();
        }
        V2TIMConversation conversation;
        synchronized (manager) {
            conversation = manager.obtainConversation(type, id);
            conversation.messages.add(message);
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
        V2TIMManager.getConversationManager().notifyChanged(conversation);
        return message.msgID;
    }

    private static String newMsgID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- changing stored messages ----

    /** Revokes the message for everyone it reached (the service tells the others). */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        V2TIMConversation conversation = message == null ? null : manager.findConversationOf(message.getMsgID());
        if (conversation == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "message not found");
            return;
        }
        V2TIMManager.sService.tell("/sys/im/revoke", IMServiceClient.json("MsgId", message.getMsgID()));
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        V2TIMManager.succeed(callback);
        revoked(message.getMsgID());
    }

    /** The stored message with this id is revoked: marked, and the listeners told. */
    private void revoked(String msgID) {
        V2TIMManager manager = V2TIMManager.getInstance();
        V2TIMConversation conversation = manager.findConversationOf(msgID);
        if (conversation == null) {
            return;
        }
        synchronized (manager) {
            for (V2TIMMessage stored : conversation.messages) {
                if (stored.getMsgID().equals(msgID)) {
                    stored.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
                }
            }
        }
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvMessageRevoked(msgID);
        }
        V2TIMManager.getConversationManager().notifyChanged(conversation);
    }

    /** Deletes the messages here and on the service (for this user). */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        if (messages == null || messages.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no messages");
            return;
        }
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        messages.forEach(m -> ids.add(m == null ? null : m.getMsgID()));
        V2TIMManager.sService.tell("/sys/im/delete", IMServiceClient.json("MsgIds", ids));
        deleteLocal(messages, callback);
    }

    private void deleteLocal(List<V2TIMMessage> messages, V2TIMCallback callback) {
        List<V2TIMConversation> changed = new ArrayList<>();
        V2TIMManager manager = V2TIMManager.getInstance();
        synchronized (manager) {
            for (V2TIMMessage message : messages) {
                V2TIMConversation conversation = message == null ? null : manager.findConversationOf(message.getMsgID());
                if (conversation == null) {
                    continue;
                }
                for (int i = conversation.messages.size() - 1; i >= 0; i--) {
                    if (message.getMsgID().equals(conversation.messages.get(i).getMsgID())) {
                        conversation.messages.remove(i);
                    }
                }
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
                if (!changed.contains(conversation)) {
                    changed.add(conversation);
                }
            }
        }
        V2TIMManager.succeed(callback);
        V2TIMManager.getConversationManager().notifyChanged(changed);
    }

    /** Deletes the message here only: the service keeps it. */
    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        if (message == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no messages");
            return;
        }
        deleteLocal(Collections.singletonList(message), callback);
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clearHistory(V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userID), callback);
    }

    /** Empties the conversation here and on the service (for this user). */
    void clearHistory(String conversationID, V2TIMCallback callback) {
        V2TIMManager.sService.tell("/sys/im/delete", IMServiceClient.json("conversation", conversationID));
        V2TIMManager manager = V2TIMManager.getInstance();
        V2TIMConversation conversation;
        synchronized (manager) {
            conversation = manager.conversations.get(conversationID);
            if (conversation != null) {
                conversation.messages.clear();
            }
        }
        V2TIMManager.succeed(callback);
        if (conversation != null) {
            V2TIMManager.getConversationManager().notifyChanged(conversation);
        }
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markAsRead(V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userID), callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markAsRead(V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, groupID), callback);
    }

    /** Marks the conversation read, here and on the service (up to its last message). */
    private void markAsRead(String conversationID, V2TIMCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        V2TIMConversation conversation;
        boolean changed = false;
        long seq = 0;
        synchronized (manager) {
            conversation = manager.conversations.get(conversationID);
            if (conversation != null) {
                for (V2TIMMessage message : conversation.messages) {
                    if (!message.read) {
                        message.read = true;
                        changed = true;
                    }
                    seq = message.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED ? seq : Math.max(seq, message.seq);
                }
            }
        }
        V2TIMManager.succeed(callback);
        if (changed) {
            V2TIMManager.sService.tell("/sys/im/read", IMServiceClient.json("conversation", conversationID, "seq", seq));
            V2TIMManager.getConversationManager().notifyChanged(conversation);
        }
    }

    // ---- reading ----

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> found = new ArrayList<>();
        V2TIMManager manager = V2TIMManager.getInstance();
        if (messageIDList != null) {
            synchronized (manager) {
                for (String msgID : messageIDList) {
                    V2TIMConversation conversation = manager.findConversationOf(msgID);
                    if (conversation == null) {
                        continue;
                    }
                    for (V2TIMMessage message : conversation.messages) {
                        if (msgID.equals(message.getMsgID())) {
                            found.add(message);
                        }
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(found);
        }
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userID), count, lastMsg, true, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, groupID), count, lastMsg, true, callback);
    }

    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (option == null || (option.getUserID() == null && option.getGroupID() == null)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no userID or groupID");
            return;
        }
        String conversationID = option.getGroupID() != null
                ? V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, option.getGroupID())
                : V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, option.getUserID());
        boolean older = option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
                || option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
        history(conversationID, option.getCount(), option.getLastMsg(), older, callback);
    }

    /**
     * Up to count messages next to lastMsg (or from the newest/oldest end when it is null); older
     * pages come newest first, newer pages oldest first.
     */
    private void history(String conversationID, int count, V2TIMMessage lastMsg, boolean older, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> result = new ArrayList<>();
        V2TIMManager manager = V2TIMManager.getInstance();
        synchronized (manager) {
            V2TIMConversation conversation = manager.conversations.get(conversationID);
            if (conversation != null) {
                List<V2TIMMessage> all = conversation.messages;
                int anchor = -1;
                if (lastMsg != null && lastMsg.getMsgID() != null) {
                    for (int i = 0; i < all.size(); i++) {
                        if (lastMsg.getMsgID().equals(all.get(i).getMsgID())) {
                            anchor = i;
                            break;
                        }
                    }
                }
                if (older) {
                    int from = anchor >= 0 ? anchor - 1 : all.size() - 1;
                    for (int i = from; i >= 0 && result.size() < count; i--) {
                        result.add(all.get(i));
                    }
                } else {
                    int from = anchor >= 0 ? anchor + 1 : 0;
                    for (int i = from; i < all.size() && result.size() < count; i++) {
                        result.add(all.get(i));
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    // ---- receive options ----

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        if (userIDList == null || userIDList.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        for (String userID : userIDList) {
            V2TIMManager.getInstance().setRecvOpt(V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userID), opt);
        }
        V2TIMManager.succeed(callback);
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        if (userIDList == null || userIDList.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        List<V2TIMReceiveMessageOptInfo> result = new ArrayList<>();
        for (String userID : userIDList) {
            V2TIMReceiveMessageOptInfo info = new V2TIMReceiveMessageOptInfo();
            info.userID = userID;
            info.c2CReceiveMessageOpt = V2TIMManager.getInstance().getRecvOpt(V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userID));
            result.add(info);
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        if (groupID == null || groupID.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "groupID is empty");
            return;
        }
        V2TIMManager.getInstance().setRecvOpt(V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, groupID), opt);
        V2TIMManager.succeed(callback);
    }
}
