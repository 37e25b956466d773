/*
 * Bridges the app's IM layer (the IImSDK base) to TUIKit and the IM SDK, and turns raw messages
 * into text for the UI and for offline push. A process-wide instance, built on first use,
 * registers one IMEventListener that forwards each TUIKit event to the inherited notify methods
 * and sends the user to the main screen when the open group chat is dismissed or they are removed
 * from it. Custom messages carry a UTF-8 JSON payload whose integer "type" drives most decisions
 * here. isNotCareMessage filters messages first, resolveMessageBrief builds conversation previews,
 * and generateOfflinePushInfo uses getMessageSummary to choose push text or to turn push off.
 */
package app.im;

import android.text.Html;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoIMCallCanceledNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallFinishedNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGiftSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingTextNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGroupGiftSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGroupMuteNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatGiftPreSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatNotify;
import com.evdarex.datacenter.notify.MoLiaoIMStickerNotify;
import com.evdarex.datacenter.notify.MoLiaoIMSystemTipRichTextNotify;
import com.evdarex.datacenter.notify.MoLiaoTextNotify;
import com.evdarex.datacenter.notify.PersonalSendGiftNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.manager.world.message.WorldMessageManager;
import com.evdarex.sliao.util.FamilyLevelIcons;
import com.xinuo.qiyu.R;

import app.navigation.ActivityNavigator;

import app.util2.NumberFormatter;

import io.reactivex.Single;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import richtext.RichTextParser;

/**
 * Implements IImSDK and TUIKit's helper hooks. Most methods pass straight through to TUIKit or app
 * repositories, and the message methods read the custom JSON payload themselves.
 */
public class ChatImSdk extends IImSDK implements TUIKit.TUIKitHelper {
    /**
     * Volatile so that a thread running the unlocked null check in getInstance sees either null or
     * a fully built instance, never one that is still being constructed.
     */
    public static volatile ChatImSdk instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static ChatImSdk getInstance() {
        if (instance == null) {
            synchronized (ChatImSdk.class) {
                if (instance == null) {
                    // Building the instance registers the TUIKit listener, so events start flowing
                    // to the notify methods at this point.
                    instance = new ChatImSdk();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, and every instance it builds adds its own listener to TUIKit, so
     * each instance in existence receives every event.
     */
    public ChatImSdk() {
        // Each override calls super before forwarding, so whatever the base listener does still
        // runs before the app's observers are told.
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onMessageInserted(V2TIMMessage msg) {
                super.onMessageInserted(msg);
                notifyMessageInserted(msg);
            }

            @Override
            public void onRefreshConversation(List<V2TIMConversation> list) {
                super.onRefreshConversation(list);
                notifyRefreshConversation(list);
            }

            @Override
            public void onMessageReceived(V2TIMMessage msg) {
                super.onMessageReceived(msg);
                notifyMessageReceived(msg);
            }

            @Override
            public void onKickOffFromGroup(String groupID) {
                // The base handling runs before the app checks whether the group it left is the
                // one on screen.
                super.onKickOffFromGroup(groupID);
                //是否是当前聊天群被踢，返回事件
                //被踢出群聊，跳转到app主页
                ChatInfo mCurrentChatInfo = GroupChatManagerKit.getInstance().getCurrentChatInfo();
                // Only the group open in the chat screen triggers navigation; leaving any other
                // group only fires the notify call below.
                if (mCurrentChatInfo != null && mCurrentChatInfo.getId().equals(groupID)) {
                    // The top activity is the launch context, so the main screen opens over
                    // whatever the user is currently looking at.
                    ActivityNavigator.getInstance().openMainDefault(ActivityUtils.getTopActivity());
                }
                // Observers are told in every case, after any navigation has started.
                notifyKickOffFromGroup(groupID);
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
                //当前聊天群被解散，跳转到app主页
                ChatInfo mCurrentChatInfo = GroupChatManagerKit.getInstance().getCurrentChatInfo();
                // Same rule as a removal: navigate only when the dismissed group is the chat
                // currently open.
                if (mCurrentChatInfo != null && mCurrentChatInfo.getId().equals(groupID)) {
                    ActivityNavigator.getInstance().openMainDefault(ActivityUtils.getTopActivity());
                }
                // Called whether or not navigation happened.
                notifyGroupDismissed(groupID, opUser);
            }

            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> v2TIMGroupMemberInfoList) {
                super.onMemberEnter(groupID, v2TIMGroupMemberInfoList);
                notifyMemberEnter(groupID, v2TIMGroupMemberInfoList);
            }

            @Override
            public void onMessageSend(V2TIMMessage msg, boolean isMessageReceipt, String msgID) {
                super.onMessageSend(msg, isMessageReceipt, msgID);
                notifyMessageSend(msg, isMessageReceipt, msgID);
            }

            @Override
            public void onC2CMessageReaded(String userId) {
                super.onC2CMessageReaded(userId);
                notifyC2CMessageReaded(userId);
            }

            @Override
            public void onGroupMessageReaded(String groupId) {
                super.onGroupMessageReaded(groupId);
                notifyGroupMessageReaded(groupId);
            }

            @Override
            public void onReceiveGroupJoinApplication(String groupId, V2TIMGroupMemberInfo memberInfo, String opReason) {
                super.onReceiveGroupJoinApplication(groupId, memberInfo, opReason);
                notifyReceiveGroupJoinApplication(groupId, memberInfo, opReason);
            }
        });
    }


    @Override
    public int getCharmLevelIcon(int charmLevel) {
        // Maps a charm level to a drawable resource id through the app's shared icon table.
        return FamilyLevelIcons.getInstance().getCharmLevelIcon(charmLevel);
    }

    @Override
    public int getLevelIcon(int level) {
        return FamilyLevelIcons.getInstance().getLevelIcon(level);
    }

    @Override
    public Single<List<V2TIMMessage>> getWorldChatRoomHistoryMessageList(int count, V2TIMMessage lastMessage) {
        // The argument order differs from the IImSDK signature: lastMessage (the paging anchor)
        // comes first and count second.
        return WorldMessageManager.getInstance().loadMessages(lastMessage, count);
    }

    @Override
    public boolean isWorldChatRoom(String groupId) {
        // Objects.equals accepts nulls, so a null groupId counts as the world room only when no
        // world room id is configured locally.
        return Objects.equals(MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom(), groupId);
    }

    @Override
    public void deleteMessageFromLocalStorage(V2TIMMessage v2TIMMessage, V2TIMCallback callback) {
        TUIKit.deleteMessageFromLocalStorage(v2TIMMessage, callback);
    }

    @Override
    public String insertC2CMessageToLocalStorage(V2TIMMessage v2TIMMessage, String senderId, String receiverId, V2TIMValueCallback<V2TIMMessage> callback) {
        // Returns whatever TUIKit returns for the insert. The stored message itself arrives later
        // through the callback.
        return TUIKit.insertC2CMessageToLocalStorage(v2TIMMessage, senderId, receiverId, callback);
    }

    @Override
    public String insertGroupMessageToLocalStorage(V2TIMMessage v2TIMMessage, String groupId, String senderId, V2TIMValueCallback<V2TIMMessage> callback) {
        return TUIKit.insertGroupMessageToLocalStorage(v2TIMMessage, groupId, senderId, callback);
    }

    @Override
    public boolean isIllegalMessage(V2TIMMessage msg) {
        // The illegal flag lives in the message's cloud custom data, not in the custom element
        // payload.
        String cloudCustomData = msg.getCloudCustomData();
        if (!TextUtils.isEmpty(cloudCustomData)) {
            try {
                // getBoolean throws when "illegal" is missing or is not a boolean. The catch below
                // turns that, and any malformed JSON, into false. For example {"illegal":true}
                // gives true, {"illegal":false} or {"x":1} give false.
                if (new JSONObject(cloudCustomData).getBoolean("illegal")) {
                    return true;
                }
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isNotCareMessage(V2TIMMessage msg) {
        // Group tips are always ignored, whoever sent them.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            return true;
        }
        // Null means the message is not custom or has no readable "type", and such messages are
        // always kept.
        Integer type = resolveMessageCustomType(msg);
        if (type == null) {
            return false;
        }
        // These types are payload "type" values. Adding a type here hides it from briefs and
        // unread handling, so resolveMessageBrief never reaches its own branch for that type.
        switch (type) {
            //只关心对方发出的这些消息
            case Constants.TYPE_MO_LIAO_FATE:
            case Constants.TYPE_MO_LIAO_TEXT_TIP:
            case Constants.TYPE_MO_LIAO_FATE_REWARD:
            case Constants.TYPE_MO_LIAO_FATE_REWARD_SEND_BACK:
            case Constants.TYPE_MO_LIAO_GREET_REWARD:
            case Constants.TYPE_MO_LIAO_GREET_REWARD_SEND_BACK:
            case Constants.TYPE_MO_LIAO_FATE_USER:
            case Constants.TYPE_MO_LIAO_FATE_SUCCESS:
            case Constants.TYPE_MO_LIAO_PAY_SEND_BACK:
            case Constants.TYPE_MO_LIAO_IM_PAY:
            case Constants.TYPE_MO_LIAO_IM_INCOME:
            case Constants.TYPE_MO_LIAO_IM_TASK_REWARD:
            case Constants.TYPE_MO_LIAO_IM_GIFT_RECEIVED:
            case Constants.TYPE_MO_LIAO_IM_FATE_USER_TO_MAN:
                // These system-style types count only when the other side sent them. The copy in
                // your own outbox returns true and is ignored, so resolveMessageBrief handles its
                // type branch only for received copies.
                return msg.isSelf();
            //只关心自己发出的这条消息
            case Constants.TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT:
                // The reverse rule: only your own copy counts, and a received one is ignored.
                return !msg.isSelf();
            //群禁言消息只关心与自己相关的
            case Constants.TYPE_MO_LIAO_IM_GROUP_MUTE: {
                // The mute notice is decoded to find the muted user. It is ignored when local self
                // info exists and names someone else. When self info is missing it returns false,
                // so the notice is kept.
                byte[] data = msg.getCustomElem().getData();
                if (data != null && data.length != 0) {
                    BaseNotify<MoLiaoIMGroupMuteNotify.Data> notify = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), MoLiaoIMGroupMuteNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    return selfInfo != null && selfInfo.getUserId() != notify.getData().getUser();
                }
                // An empty payload gives nothing to compare, so the message is kept.
                return false;
            }
            default:
                // Any other custom type, including unknown ones, is kept.
                return false;
        }
    }

    @Override
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        TUIKit.markC2CMessageAsRead(userID, callback);
    }

    @Override
    public void markGroupMessageAsRead(String groupId, V2TIMCallback callback) {
        TUIKit.markGroupMessageAsRead(groupId, callback);
    }

    @Override
    public CharSequence resolveMessageBrief(V2TIMMessage msg) {
        // Ignored messages yield an empty brief before any other check, so even a recalled ignored
        // message shows nothing.
        if (isNotCareMessage(msg)) {
            return "";
        }
        // Recall is checked before content, because a recalled message's payload should not be
        // shown.
        if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            //消息被撤回
            if (msg.isSelf()) {
                return Utils.getApp().getString(R.string.revoke_tips_you);
            } else if (!TextUtils.isEmpty(msg.getGroupID())) {
                // Group recalls by "administrator" or by an unnamed sender use the generic text
                // without a name.
                if ("administrator".equals(msg.getSender()) || TextUtils.isEmpty(msg.getSender())) {
                    return Utils.getApp().getString(R.string.revoke_tips);
                } else {
                    // The IM sender id is mapped to an app user id for a local, nullable lookup of
                    // a single user. A user not found locally falls back to the unnamed text.
                    TUser user = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(IDConverterUtil.getUserIdByIMId(msg.getSender()))).get(0);
                    return user == null ? Utils.getApp().getString(R.string.revoke_tips) : user.getShowName() + " " + Utils.getApp().getString(R.string.revoke_tips);
                }
            } else {
                return Utils.getApp().getString(R.string.revoke_tips_other);
            }
        }
        // Only other people's illegal messages are masked, so your own flagged messages still show
        // their real brief.
        if (!msg.isSelf() && isIllegalMessage(msg)) {
            //对方的消息违规
            return Utils.getApp().getString(R.string.app_im_message_brief_illegal);
        }
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            byte[] data = msg.getCustomElem().getData();
            // An empty custom payload gives an empty brief instead of the "unknown" text.
            if (data == null || data.length == 0) {
                return "";
            }
            String jsonString = new String(data, StandardCharsets.UTF_8);
            try {
                JSONObject object = new JSONObject(jsonString);
                // A payload without an integer "type" throws JSONException here and ends up as the
                // "unknown" brief.
                int type = object.getInt("type");
                if (type == Constants.TYPE_MO_LIAO_GREET) {
                    return msg.isSelf() ?
                            Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_greet_self) :
                            Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_greet_other);
                } else if (type == Constants.TYPE_PERSONAL_SEND_GIFT) {
                    // The gift id is resolved against the locally cached voice config. A gift
                    // missing from that config is shown as the "unknown gift" string, and the
                    // amount fills the template's second slot.
                    BaseNotify<PersonalSendGiftNotify.PersonalSendGiftData> notify = new Gson().fromJson(jsonString, PersonalSendGiftNotify.class);
                    ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGift().getId());
                    String giftName;
                    if (gift == null) {
                        giftName = Utils.getApp().getString(R.string.app_common_gift_unknown);
                    } else {
                        giftName = gift.getName();
                    }
                    return NumberFormatter.format(Utils.getApp().getString(R.string.app_im_message_brief_personal_send_gift),
                            giftName,
                            notify.getData().getAmount()
                    );
                } else if (type == Constants.TYPE_MO_LIAO_TEXT) {
                    BaseNotify<MoLiaoTextNotify.MoLiaoTextData> notify = new Gson().fromJson(jsonString, MoLiaoTextNotify.class);
                    return notify.getData().getContent();
                } else if (type == Constants.TYPE_MO_LIAO_FATE_REWARD) {
                    return Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_fate_reward);
                }else if (type == Constants.TYPE_MO_LIAO_FATE_REWARD_SEND_BACK) {
                    return Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_fate_reward_send_back);
                } else if (type == Constants.TYPE_MO_LIAO_GREET_REWARD) {
                    return Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_greet_reward);
                }else if (type == Constants.TYPE_MO_LIAO_GREET_REWARD_SEND_BACK) {
                    return Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_greet_reward_send_back);
                }else if (type == Constants.TYPE_MO_LIAO_PAY_SEND_BACK) {
                    return Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_pay_send_back);
                } else if (type == Constants.TYPE_MO_LIAO_IM_REAL_PERSON_INVITE) {
                    // The preview is two resource strings joined with no separator.
                    return Utils.getApp().getString(R.string.app_im_custom_message_inv_real_person) + Utils.getApp().getString(R.string.app_real_person_certify);
                } else if (type == Constants.TYPE_MO_LIAO_MQTT_SYSTEM_NOTIFY_RICH_TEXT ||
                        type == Constants.TYPE_MO_LIAO_MQTT_PROMPT) {
                    try {
                        JSONObject orgObject = object.optJSONObject("data");
                        if (orgObject != null) {
                            String content = orgObject.optString("content", "");
                            return Html.fromHtml(content).toString().trim();
                        } else {
                            return Utils.getApp().getString(R.string.app_im_message_brief_unknown);
                        }
                    } catch (Exception e) {
                        return Utils.getApp().getString(R.string.app_im_message_brief_unknown);
                    }
                } else if (type == Constants.TYPE_MO_LIAO_IM_LIKE_MOMENT) {
                    return Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_like_moment);
                } else if (type == Constants.TYPE_MO_LIAO_IM_COMMENT_MOMENT) {
                    return Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_comment_moment);
                } else if (type == Constants.TYPE_MO_LIAO_IM_CALL_FINISHED) {
                    BaseNotify<MoLiaoIMCallFinishedNotify.MoLiaoIMCallFinishedData> notify = new Gson().fromJson(jsonString, MoLiaoIMCallFinishedNotify.class);
                    // Data type 1 selects the audio-call label, and every other value selects the
                    // video-call label. The three call branches below use the same rule.
                    return notify.getData().getType() == 1 ? Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_audio) : Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_video);
                } else if (type == Constants.TYPE_MO_LIAO_IM_CALL_REFUSED) {
                    BaseNotify<MoLiaoIMCallRefusedNotify.Data> notify = new Gson().fromJson(jsonString, MoLiaoIMCallRefusedNotify.class);
                    return notify.getData().getType() == 1 ? Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_audio) : Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_video);
                } else if (type == Constants.TYPE_MO_LIAO_IM_CALL_CANCELED) {
                    BaseNotify<MoLiaoIMCallCanceledNotify.MoLiaoIMCallCanceledData> notify = new Gson().fromJson(jsonString, MoLiaoIMCallCanceledNotify.class);
                    return notify.getData().getType() == 1 ? Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_audio) : Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_video);
                } else if (type == Constants.TYPE_MO_LIAO_IM_CALL_TIMEOUT) {
                    BaseNotify<MoLiaoIMCallTimeoutNotify.MoLiaoIMCallTimeoutData> notify = new Gson().fromJson(jsonString, MoLiaoIMCallTimeoutNotify.class);
                    return notify.getData().getType() == 1 ? Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_audio) : Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_video);
                } else if (type == Constants.TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT) {
                    // Uses the same template as the personal gift, but takes giftId and giftNum
                    // instead of a gift object and an amount.
                    BaseNotify<MoLiaoIMHeartbeatGiftPreSentNotify.Data> notify = new Gson().fromJson(jsonString, MoLiaoIMHeartbeatGiftPreSentNotify.class);
                    ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGiftId());
                    String giftName;
                    if (gift == null) {
                        giftName = Utils.getApp().getString(R.string.app_common_gift_unknown);
                    } else {
                        giftName = gift.getName();
                    }
                    return NumberFormatter.format(Utils.getApp().getString(R.string.app_im_message_brief_personal_send_gift),
                            giftName,
                            notify.getData().getGiftNum()
                    );
                } else if (type == Constants.TYPE_MO_LIAO_IM_GIFT_SENT) {
                    BaseNotify<MoLiaoIMGiftSentNotify.Data> notify = new Gson().fromJson(jsonString, MoLiaoIMGiftSentNotify.class);
                    ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGiftId());
                    String giftName;
                    if (gift == null) {
                        giftName = Utils.getApp().getString(R.string.app_common_gift_unknown);
                    } else {
                        giftName = gift.getName();
                    }
                    return NumberFormatter.format(Utils.getApp().getString(R.string.app_im_message_brief_personal_send_gift),
                            giftName,
                            notify.getData().getGiftNum()
                    );
                } else if (type == Constants.TYPE_MO_LIAO_IM_STICKER) {
                    BaseNotify<MoLiaoIMStickerNotify.Data> notify = new Gson().fromJson(jsonString, MoLiaoIMStickerNotify.class);
                    return NumberFormatter.format(Utils.getApp().getString(R.string.app_im_message_brief_sticker),
                            notify.getData().getName()
                    );
                } else if (type == Constants.TYPE_MO_LIAO_IM_HEARTBEAT) {
                    BaseNotify<MoLiaoIMHeartbeatNotify.Data> notify = new Gson().fromJson(jsonString, MoLiaoIMHeartbeatNotify.class);
                    return notify.getData().getContent();
                } else if (type == Constants.TYPE_MO_LIAO_FATE_USER || type == Constants.TYPE_MO_LIAO_IM_FATE_USER_TO_MAN) {
                    return Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_fate);
                } else if (type == Constants.TYPE_MO_LIAO_IM_GROUP_GIFT_SENT) {
                    BaseNotify<MoLiaoIMGroupGiftSentNotify.Data> notify = new Gson().fromJson(jsonString, MoLiaoIMGroupGiftSentNotify.class);
                    ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGiftId());
                    String giftName;
                    if (gift == null) {
                        giftName = Utils.getApp().getString(R.string.app_common_gift_unknown);
                    } else {
                        giftName = gift.getName();
                    }
                    // Group gifts use their own template. Name lookup and fallback work as in the
                    // other gift branches.
                    return NumberFormatter.format(Utils.getApp().getString(R.string.app_im_message_brief_group_gift_sent),
                            giftName,
                            notify.getData().getGiftNum()
                    );
                } else if (type == Constants.TYPE_MO_LIAO_IM_GROUP_MUTE) {
                    BaseNotify<MoLiaoIMGroupMuteNotify.Data> notify = new Gson().fromJson(jsonString, MoLiaoIMGroupMuteNotify.class);
                    // The muted flag picks the mute or unmute text. The muted user's identity was
                    // already used by the filter at the top.
                    return Utils.getApp().getString(notify.getData().isMuted() ? R.string.app_im_custom_message_mute : R.string.app_im_custom_message_unmute);
                } else if (type == Constants.TYPE_MO_LIAO_IM_GREETING_TEXT) {
                    BaseNotify<MoLiaoIMGreetingTextNotify.Data> notify = new Gson().fromJson(jsonString, MoLiaoIMGreetingTextNotify.class);
                    return notify.getData().getContent();
                } else if (type == Constants.TYPE_MO_LIAO_IM_SYSTEM_TIP_RICH_TEXT) {
                    BaseNotify<MoLiaoIMSystemTipRichTextNotify.Data> notify = new Gson().fromJson(jsonString, MoLiaoIMSystemTipRichTextNotify.class);
                    // Rich-text markup is parsed and flattened, so the preview holds no formatting
                    // codes.
                    return RichTextParser.parse(notify.getData().getContent()).toPlainText();
                } else if (type == Constants.TYPE_MO_LIAO_IM_GREETING_IMAGE) {
                    return Utils.getApp().getString(R.string.picture_extra);
                } else if (type == Constants.TYPE_MO_LIAO_IM_GREETING_AUDIO) {
                    return Utils.getApp().getString(R.string.audio_extra);
                }
            } catch (JSONException | JsonSyntaxException exception) {
                return Utils.getApp().getString(R.string.app_im_message_brief_unknown);
            }
            // Reached when "type" parsed but matched no branch, for example a type this build does
            // not know.
            return Utils.getApp().getString(R.string.app_im_message_brief_unknown);
        } else {
            // Other element types rely on TUIKit's MessageInfo, whose extra holds its preview
            // text. The value is cast to String, and a null MessageInfo falls through to an empty
            // brief.
            MessageInfo messageInfo = MessageInfoUtil.createMessageInfo(msg);
            if (messageInfo != null) {
                return (String) messageInfo.getExtra();
            }
        }
        return "";
    }

    @Override
    public Integer resolveMessageCustomType(V2TIMMessage msg) {
        // Returns the payload's "type" only when the element is custom, the payload is non-empty
        // and it parses as a JSON object with an integer "type". Every other case returns null,
        // including a missing key, because getInt throws JSONException.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            try {
                byte[] data = msg.getCustomElem().getData();
                if (data != null && data.length != 0) {
                    return new JSONObject(new String(data, StandardCharsets.UTF_8)).getInt("type");
                }
            } catch (JSONException e) {
                //内容不是合法的JSON，视为没有自定义类型
            }
        }
        return null;
    }

    @Override
    public V2TIMOfflinePushInfo generateOfflinePushInfo(String chatId, boolean isGroup, V2TIMMessage lastMsg, String chatName) {
        // 生成离线消息推送信息
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();

        // World-room messages never trigger offline push, and this is checked before the summary
        // is built.
        if (isWorldChatRoom(chatId)) {
            //世界群聊永远不推送
            v2TIMOfflinePushInfo.disablePush(true);
            return v2TIMOfflinePushInfo;
        }

        // A null summary means this kind of message is not pushed at all (see getMessageSummary).
        String desc = getMessageSummary(lastMsg);
        if (desc == null) {
            //不需要推送
            v2TIMOfflinePushInfo.disablePush(true);
            return v2TIMOfflinePushInfo;
        }

        // Sets a fixed vendor push channel id, "message", on every push that is enabled.
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("message");
        // The sender is the local user, so their nickname labels the push. Missing local info only
        // drops that label.
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (isGroup) {
            //消息推送标题为群组名称，消息内容为【自身昵称：消息内容】
            v2TIMOfflinePushInfo.setTitle(chatName);
            if (selfUserInfo == null) {
                v2TIMOfflinePushInfo.setDesc(desc);
            } else {
                // Joined with a full-width colon. For example, nickname N and text "hi" in a group
                // give the title chatName and the body "N：hi".
                v2TIMOfflinePushInfo.setDesc(selfUserInfo.getNickName() + "：" + desc);
            }
        } else {
            //私聊的消息推送标题为自身昵称，消息内容为消息摘要
            if (selfUserInfo != null) {
                // With no local self info, a C2C push has no title set, only a body.
                v2TIMOfflinePushInfo.setTitle(selfUserInfo.getNickName());
            }
            v2TIMOfflinePushInfo.setDesc(desc);
        }
        return v2TIMOfflinePushInfo;
    }

    @Override
    public String sendMessage(V2TIMMessage message, String receiver, String groupID,
                              int priority, final boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callBack) {
        // Passes the arguments through to TUIKit with a fixed false in front and returns TUIKit's
        // result.
        return TUIKit.sendMessage(false, message, receiver, groupID, priority, onlineUserOnly, offlinePushInfo, callBack);
    }

    /**
     * Returns push text for the last message, or null when that message should not be pushed. Text
     * gives its raw text, while image, sound and video give fixed labels. File, group tips, other
     * element types and most custom types give null.
     */
    public final String getMessageSummary(V2TIMMessage lastMsg) {
        // 生成离线消息推送的消息摘要
        switch (lastMsg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                //文本消息
                return lastMsg.getTextElem().getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                //图片消息
                return Utils.getApp().getString(R.string.picture_extra);
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                //语音消息
                return Utils.getApp().getString(R.string.audio_extra);
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                //视频消息
                return Utils.getApp().getString(R.string.video_extra);
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                //文件消息
                return null;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                //群组Tips消息
                return null;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                //自定义消息
                Integer type = resolveMessageCustomType(lastMsg);
                if (type == null) {
                    return null;
                }
                byte[] data = lastMsg.getCustomElem().getData();
                if (data == null || data.length == 0) {
                    return null;
                }
                // The type lookup already parsed this payload, so decoding it again here gives
                // valid JSON.
                String json = new String(data, StandardCharsets.UTF_8);
                switch (type) {
                    case Constants.TYPE_MO_LIAO_IM_GREETING_AUDIO:
                        return Utils.getApp().getString(R.string.audio_extra);
                    case Constants.TYPE_MO_LIAO_IM_GREETING_TEXT:
                        // Only greeting text and sticker are decoded with Gson. A
                        // JsonSyntaxException from either is not caught here and reaches
                        // generateOfflinePushInfo's caller.
                        BaseNotify<MoLiaoIMGreetingTextNotify.Data> greetingTextNotify = new Gson().fromJson(json, MoLiaoIMGreetingTextNotify.class);
                        return greetingTextNotify.getData().getContent();
                    case Constants.TYPE_MO_LIAO_IM_GREETING_IMAGE:
                        return Utils.getApp().getString(R.string.picture_extra);
                    case Constants.TYPE_MO_LIAO_IM_STICKER:
                        BaseNotify<MoLiaoIMStickerNotify.Data> stickerNotify = new Gson().fromJson(json, MoLiaoIMStickerNotify.class);
                        return NumberFormatter.format(Utils.getApp().getString(R.string.app_im_message_brief_sticker),
                                stickerNotify.getData().getName()
                        );
                    // Custom types other than these four greeting or sticker kinds are silent, so
                    // no push is sent for them.
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

}
