// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;

import java.io.File;
import java.util.List;

/**
 * Builds list items from IM messages and IM messages for what the user types or picks.
 */
public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        MessageInfo info = new MessageInfo();
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        setOutgoing(info, message, MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(text);
        return info;
    }

    public static MessageInfo buildTextAtMessage(List<String> atUserList, String text) {
        MessageInfo info = new MessageInfo();
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList);
        setOutgoing(info, message, MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(text);
        return info;
    }

    public static MessageInfo buildImageMessage(String imagePath) {
        MessageInfo info = new MessageInfo();
        V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(imagePath);
        setOutgoing(info, message, MessageInfo.MSG_TYPE_IMAGE);
        info.setDataPath(imagePath);
        info.setDataUri(Uri.fromFile(new File(imagePath)));
        List<V2TIMImageElem.V2TIMImage> images = message.getImageElem().getImageList();
        if (!images.isEmpty()) {
            info.setImgWidth(images.get(0).getWidth());
            info.setImgHeight(images.get(0).getHeight());
        }
        info.setExtra(string(R.string.picture_extra));
        return info;
    }

    /**
     * duration in milliseconds.
     */
    public static MessageInfo buildAudioMessage(String recordPath, int duration) {
        MessageInfo info = new MessageInfo();
        V2TIMMessage message = V2TIMManager.getMessageManager().createSoundMessage(recordPath, Math.max(1, duration / 1000));
        setOutgoing(info, message, MessageInfo.MSG_TYPE_AUDIO);
        info.setDataPath(recordPath);
        info.setAudioDuration(message.getSoundElem().getDuration());
        info.setExtra(string(R.string.audio_extra));
        return info;
    }

    private static void setOutgoing(MessageInfo info, V2TIMMessage message, int type) {
        info.setTimMessage(message);
        info.setMsgType(type);
        info.setSelf(true);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
    }

    /**
     * The item the chat shows for an IM message. Illegal messages from others and custom messages
     * are made by the app's chat controllers; null when the message cannot be shown.
     */
    public static MessageInfo TIMMessage2MessageInfo(V2TIMMessage message) {
        if (message == null || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
            return null;
        }
        if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            return createMessageInfo(message);
        }
        List<TUIChatControllerListener> controllers = TUIKitListenerManager.getInstance().getChatListeners();
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        if (!message.isSelf() && helper != null && helper.isIllegalMessage(message)) {
            for (TUIChatControllerListener controller : controllers) {
                MessageInfo info = controller.createIllegalInfoFromTimMessage(message);
                if (info != null) {
                    return info;
                }
            }
        }
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            for (TUIChatControllerListener controller : controllers) {
                IBaseInfo info = controller.createCommonInfoFromTimMessage(message);
                if (info instanceof MessageInfo) {
                    return (MessageInfo) info;
                }
            }
        }
        return createMessageInfo(message);
    }

    /**
     * The plain item for an IM message, with its summary as the extra; null for deleted messages
     * and element types the chat does not show.
     */
    public static MessageInfo createMessageInfo(V2TIMMessage message) {
        if (message == null || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(message.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: {
                V2TIMImageElem elem = message.getImageElem();
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                info.setExtra(string(R.string.picture_extra));
                List<V2TIMImageElem.V2TIMImage> images = elem.getImageList();
                if (existing(elem.getPath()) != null) {
                    info.setDataPath(elem.getPath());
                    info.setDataUri(Uri.fromFile(new File(elem.getPath())));
                } else if (images != null && !images.isEmpty() && images.get(0).getUrl() != null) {
                    // a picture that came from the IM service: shown from its address
                    info.setDataUri(Uri.parse(images.get(0).getUrl()));
                }
                if (images != null && !images.isEmpty()) {
                    info.setImgWidth(images.get(0).getWidth());
                    info.setImgHeight(images.get(0).getHeight());
                }
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: {
                V2TIMSoundElem elem = message.getSoundElem();
                info.setMsgType(MessageInfo.MSG_TYPE_AUDIO);
                info.setExtra(string(R.string.audio_extra));
                info.setAudioDuration(elem.getDuration());
                info.setDataPath(existing(elem.getPath()));
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO: {
                V2TIMVideoElem elem = message.getVideoElem();
                info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                info.setExtra(elem.getVideoPath() == null ? "" : new File(elem.getVideoPath()).getName());
                info.setDataPath(existing(elem.getVideoPath()));
                info.setImgWidth(elem.getSnapshotWidth());
                info.setImgHeight(elem.getSnapshotHeight());
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE: {
                V2TIMFileElem elem = message.getFileElem();
                info.setMsgType(MessageInfo.MSG_TYPE_FILE);
                info.setExtra(elem.getFileName());
                info.setDataPath(existing(elem.getPath()));
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                info.setExtra(message.getCustomElem().getDescription());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
                info.setExtra("");
                break;
            default:
                return null;
        }
        setMessageInfoCommonAttributes(info, message);
        if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            setMessageInfoRevokeAttributes(info);
        }
        return info;
    }

    public static void setMessageInfoCommonAttributes(MessageInfo info, V2TIMMessage message) {
        if (info == null || message == null) {
            return;
        }
        info.setTimMessage(message);
        info.setId(message.getMsgID());
        info.setFromUser(message.getSender());
        info.setGroup(!TextUtils.isEmpty(message.getGroupID()));
        info.setSelf(message.isSelf());
        info.setMsgTime(message.getTimestamp());
        info.setRead(message.isRead());
        info.setPeerRead(message.isPeerRead());
        switch (message.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_SENDING:
                info.setStatus(MessageInfo.MSG_STATUS_SENDING);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED:
                info.setStatus(MessageInfo.MSG_STATUS_REVOKE);
                break;
            default:
                info.setStatus(MessageInfo.MSG_STATUS_NORMAL);
                break;
        }
    }

    /**
     * Turns the item into the "message revoked" tip.
     */
    public static void setMessageInfoRevokeAttributes(MessageInfo info) {
        info.setStatus(MessageInfo.MSG_STATUS_REVOKE);
        info.setMsgType(MessageInfo.MSG_STATUS_REVOKE);
        info.setExtra(string(info.isSelf() ? R.string.revoke_tips_you : R.string.revoke_tips_other));
    }

    private static String existing(String path) {
        return path != null && new File(path).exists() ? path : null;
    }

    private static String string(int resId) {
        return TUIKit.getAppContext() == null ? "" : TUIKit.getAppContext().getString(resId);
    }
}
