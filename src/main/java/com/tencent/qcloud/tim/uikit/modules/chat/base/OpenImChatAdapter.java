/*
 * Converts chat messages between the UI's MessageInfo and the RequestBuilder record, in both
 * directions. toIMMessage turns an image or sound message into a record whose state holds a kind
 * code (2 image, 3 sound), and rebuilds any other message from the text of its extra.
 * toMessageInfo reads a record back, picking the UI type from state and, for state 1, from a
 * numeric "type" inside the JSON held in host. Both return null for a null input, and also
 * whenever the input can't be represented.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import app.data.RequestBuilder;

/**
 * 数据转换工具类
 */
public final class OpenImChatAdapter {

    private OpenImChatAdapter() {
    }


    /**
     * Custom UI types that toMessageInfo gives to state-1 records; the business type sets below
     * decide which one applies.
     */
    private static final int MSG_TYPE_CALL = 100005;//通话
    private static final int MSG_TYPE_USER_RICH_TEXT = 100014;//富文本
    private static final int MSG_TYPE_GIFT = 10008;//礼物卡
    private static final int MSG_TYPE_CUSTOM_AUDIO = 100017;//自定义语音消息
    private static final int MSG_TYPE_CUSTOM_IMAGE = 100018;//自定义图片消息

    private static final int TYPE_MO_LIAO_IM_GREETING_AUDIO = 1000026;
    private static final int TYPE_MO_LIAO_IM_GREETING_IMAGE = 1000027;

    /**
     * Business types shown as calls; this set is checked first, then rich text, then gift, then
     * the two greeting values.
     */
    private static final Set<Integer> CALL_BUSINESS_TYPES = new HashSet<>(Arrays.asList(
            1000011,
            1000012,
            1000013,
            1000016,
            1001001,
            1001002
    ));

    private static final Set<Integer> RICH_TEXT_BUSINESS_TYPES = new HashSet<>(Arrays.asList(
            1000008,
            1000018,
            1000024,
            1000025,
            3021,
            3025,
            3031
    ));

    private static final Set<Integer> GIFT_BUSINESS_TYPES = new HashSet<>(Arrays.asList(
            1000017,
            1000019
    ));


    /**
     * Returns null for a null message, for an image or sound without a local path, and for any
     * other message whose extra is null.
     */
    public static RequestBuilder toIMMessage(MessageInfo msgInfo) {
        if (msgInfo == null) {
            return null;
        }
        RequestBuilder openIM = new RequestBuilder();
        openIM.method = msgInfo.getId();
        V2TIMMessage v2TIMMessage = msgInfo.getTimMessage();
        if (v2TIMMessage != null && v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            String path = v2TIMMessage.getImageElem().getPath();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            openIM.state = 2;
            openIM.origin = path;
            // values[0] is stored in height and values[1] in level; toMessageInfo reads them back
            // as image width and image height respectively.
            int[] values = ImageUtil.getImageSize(path);
            openIM.height = values[0];
            openIM.level = values[1];
            return openIM;
        } else if (v2TIMMessage != null && v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            V2TIMSoundElem v2TIMSoundElem = v2TIMMessage.getSoundElem();
            String path = v2TIMSoundElem.getPath();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            // Kind code 3 marks a sound; its duration travels in the width field and is read back
            // as the audio duration.
            openIM.state = 3;
            openIM.origin = path;
            openIM.width = v2TIMSoundElem.getDuration();
            return openIM;
        } else if (msgInfo.getExtra() != null) {
            // Other element types are rebuilt from the text of the extra by RequestBuilder.create.
            return RequestBuilder.create(msgInfo.getExtra().toString());
        }
        return null;
    }


    public static MessageInfo toMessageInfo(RequestBuilder openIM) {
        if (openIM == null) {
            return null;
        }
        MessageInfo msgInfo = new MessageInfo();
        // The id falls back to url when method is null or empty.
        msgInfo.setId(openIM.method != null && !openIM.method.isEmpty() ? openIM.method : openIM.url);
        msgInfo.setMsgTime(openIM.timeout);
        msgInfo.setSelf(openIM.enabled);
        msgInfo.setFromUser(openIM.name);
        // Only a retries value of exactly 3 marks the message as failed; every other value counts
        // as sent.
        msgInfo.setStatus(openIM.retries == 3 ? MessageInfo.MSG_STATUS_SEND_FAIL : MessageInfo.MSG_STATUS_SEND_SUCCESS);
        // When cached is set, secure decides between dropping the record and showing it as
        // revoked; state is not read in that case.
        if (openIM.cached) {
            // 撤回消息
            if (openIM.secure) {
                return null;
            } else {
                MessageInfoUtil.setMessageInfoRevokeAttributes(msgInfo);
            }
        } else {
            switch (openIM.state) {
                case 0:
                    String content = openIM.value;
                    if (content == null) {
                        return null;
                    }
                    msgInfo.setExtra(content);
                    msgInfo.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                    break;
                case 1:
                    // Example: a host of {"type":1000017} yields 1000017, which is in the gift
                    // set, so the type becomes 10008 and host becomes the extra; a type found in
                    // no set returns null.
                    int businessType = businessTypeOf(openIM);
                    if (CALL_BUSINESS_TYPES.contains(businessType)) {
                        msgInfo.setMsgType(MSG_TYPE_CALL);
                    } else if (RICH_TEXT_BUSINESS_TYPES.contains(businessType)) {
                        msgInfo.setMsgType(MSG_TYPE_USER_RICH_TEXT);
                    } else if (GIFT_BUSINESS_TYPES.contains(businessType)) {
                        msgInfo.setMsgType(MSG_TYPE_GIFT);
                    } else if (businessType == TYPE_MO_LIAO_IM_GREETING_AUDIO) {
                        msgInfo.setMsgType(MSG_TYPE_CUSTOM_AUDIO);
                    } else if (businessType == TYPE_MO_LIAO_IM_GREETING_IMAGE) {
                        msgInfo.setMsgType(MSG_TYPE_CUSTOM_IMAGE);
                    } else return null;
                    msgInfo.setExtra(openIM.host);
                    break;
                case 2:
                    msgInfo.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                    // The label becomes the data URI only when it is non-empty; the extra is a
                    // fixed placeholder taken from a string resource.
                    if (openIM.label != null && !openIM.label.isEmpty()) {
                        msgInfo.setDataUri(Uri.parse(openIM.label));
                    }
                    msgInfo.setImgWidth(openIM.height);
                    msgInfo.setImgHeight(openIM.level);
                    msgInfo.setExtra(TUIKit.getAppContext().getString(R.string.picture_extra));
                    break;
                case 3:
                    msgInfo.setMsgType(MessageInfo.MSG_TYPE_AUDIO);
                    if (openIM.label != null && !openIM.label.isEmpty()) {
                        msgInfo.setDataUri(Uri.parse(openIM.label));
                    }
                    // Duration comes from width, the field toIMMessage fills for sounds.
                    msgInfo.setAudioDuration(openIM.width);
                    msgInfo.setExtra(TUIKit.getAppContext().getString(R.string.audio_extra));
                    break;
                default:
                    return null;
            }
        }
        return msgInfo;
    }

    /**
     * Returns 0 when host is null, empty or not valid JSON, or has no numeric "type"; 0 matches no
     * set, so toMessageInfo drops such records.
     */
    private static int businessTypeOf(RequestBuilder openIM) {
        String host = openIM.host;
        if (host == null || host.isEmpty()) return 0;
        try {
            return new JSONObject(openIM.host).optInt("type", 0);
        } catch (Exception ignore) {
            return 0;
        }
    }
}
