/*
 * Converts between SDK types and the app's data models: SDK messages, conversations and user
 * profiles become RequestBuilder, MessageEntry and ResultBundle, and a RequestBuilder becomes a
 * new SDK message for sending or for use as a query anchor. Each SDK-to-model method returns an
 * empty model for null input instead of failing, and conversation conversion reuses the message
 * conversion for the last message.
 */
package im;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.data.MessageEntry;
import app.data.RequestBuilder;
import app.data.ResultBundle;

/**
 * Declared abstract and holding only static methods, so it is used without instances.
 */
public abstract class MessageConverter {

    public static RequestBuilder toMessageModel(V2TIMMessage message) {
        RequestBuilder model = new RequestBuilder();
        // A null message yields a default model, which also covers a conversation that has no last
        // message.
        if (message == null) {
            return model;
        }

        model.url = message.getMsgID();
        model.name = message.getSender();
        model.referer = message.getUserID();
        model.tag = message.getGroupID();
        model.timeout = message.getTimestamp();
        // enabled marks the sender as the logged-in user; ImSdkClient relies on it to skip its own
        // messages in onRecvNewMessage.
        model.enabled = message.isSelf();
        // retries holds the raw SDK status code, which ImSdkClient overwrites with the send-failed
        // value when a send fails.
        model.retries = message.getStatus();
        model.token = message.getNickName();
        model.scope = message.getFaceUrl();
        model.path = message.getCloudCustomData();
        model.query = message.getLocalCustomData();

        // SDK element types 1..8 map to the app's message types 0..7
        int elemType = message.getElemType();
        switch (elemType) {
            case 1:
                model.state = 0;
                if (message.getTextElem() != null) {
                    model.value = message.getTextElem().getText();
                }
                break;
            case 2:
                model.state = 1;
                // Custom payload bytes are decoded as UTF-8 into host, the same field
                // toV2TIMMessage encodes, so the payload of a custom message survives a round trip
                // through both methods.
                if (message.getCustomElem() != null && message.getCustomElem().getData() != null) {
                    model.host = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
                }
                break;
            case 3:
                model.state = 2;
                break;
            case 4:
                model.state = 3;
                break;
            case 5:
                model.state = 4;
                break;
            case 6:
                model.state = 5;
                break;
            case 7:
                model.state = 6;
                break;
            case 8:
                model.state = 7;
                break;
            // Any element type outside 1 to 8 becomes -1 and leaves value and host unset.
            default:
                model.state = -1;
                break;
        }
        return model;
    }

    public static MessageEntry toConversationModel(V2TIMConversation conversation) {
        MessageEntry model = new MessageEntry();
        if (conversation == null) {
            return model;
        }
        model.title = conversation.getConversationID();
        // version is 2 for group conversations and 1 for every other type, one-to-one included.
        model.version = conversation.getType() == V2TIMConversation.V2TIM_GROUP ? 2 : 1;
        model.extra = conversation.getShowName();
        model.body = conversation.getFaceUrl();
        model.parent = toMessageModel(conversation.getLastMessage());
        // type carries the unread count and read carries the pinned flag.
        model.type = conversation.getUnreadCount();
        model.read = conversation.isPinned();
        model.key = conversation.getDraftText();
        return model;
    }

    public static ResultBundle toUserInfoModel(V2TIMUserFullInfo info) {
        ResultBundle model = new ResultBundle();
        if (info == null) {
            return model;
        }

        model.name = info.getUserID();
        model.value = info.getNickName();
        model.label = info.getFaceUrl();
        model.count = info.getGender();
        model.timestamp = info.getBirthday();
        model.path = info.getSelfSignature();
        if (info.getCustomInfo() != null) {
            Map<String, String> params = new HashMap<>();
            // Each custom profile value is decoded from UTF-8 bytes into a string under the same
            // key; params stays unset when the SDK reports no custom info.
            for (Map.Entry<String, byte[]> entry : info.getCustomInfo().entrySet()) {
                params.put(entry.getKey(), new String(entry.getValue(), StandardCharsets.UTF_8));
            }
            model.params = params;
        }
        return model;
    }

    /**
     * Only text and custom messages are built: state 0 with a non-null value gives a text message,
     * and anything else, such as a state 2 model or a state 0 model whose value is null, becomes a
     * custom message carrying host as UTF-8 bytes, or an empty array when host is null.
     */
    public static V2TIMMessage toV2TIMMessage(RequestBuilder model) {
        V2TIMMessage message;
        if (model.state == 0 && model.value != null) {
            message = V2TIMManager.getMessageManager().createTextMessage(model.value);
        } else {
            byte[] customData = model.host == null ? new byte[0] : model.host.getBytes(StandardCharsets.UTF_8);
            message = V2TIMManager.getMessageManager().createCustomMessage(customData);
        }
        // Custom data is copied only when present, so the new message keeps its defaults
        // otherwise.
        if (model.path != null) {
            message.setCloudCustomData(model.path);
        }
        if (model.query != null) {
            message.setLocalCustomData(model.query);
        }
        return message;
    }
}
