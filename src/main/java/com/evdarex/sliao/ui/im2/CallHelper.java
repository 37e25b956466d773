/*
 * Turns call-record custom IM messages into chat bubbles and sends taps on those bubbles to a host
 * listener that starts a voice or video call. Messages arrive in one of two forms: a raw V2TIM
 * message, whose custom data is UTF-8 JSON read with Gson in resolveMessageInfo, or a MessageInfo
 * whose extra holds the same JSON, read in resolveCallMessageInfoFromExtra. bindViewHolder first
 * settles which side placed the call through applyVisualSender. It then picks a state builder by
 * call outcome, and that builder inflates the shared call layout, fills either the self or the
 * other column, and attaches click listeners that capture the peer's user id from the open chat.
 * normalizeCallBubble runs last so that only the column whose text was shown stays visible. The
 * singleton holds the one listener set through setListener, and every tap reaches it only while it
 * is non-null.
 */
package com.evdarex.sliao.ui.im2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoIMCallCanceledNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallFinishedNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallTimeoutNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.util.TimeFormatter;
import com.xinuo.qiyu.R;

import app.im.ChatImSdk;
import app.util.ImageLoader;
import app.util2.NumberFormatter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 通话记录自定义消息
 */
public class CallHelper extends BaseCustomHelper<CallMessageInfo, CallViewHolder> {
    /**
     * The one shared instance; it also owns mListener, so the listener set last serves every
     * bubble this helper builds from then on.
     */
    private static CallHelper sInstance;

    /**
     * Private so getInstance is the only way to obtain a helper.
     */
    private CallHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares one helper and one listener.
     */
    public static CallHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CallHelper();
        }
        return sInstance;
    }


    @Override
    public int getMsgType() {
        // A fixed type id reported to the base class; the number is used as given.
        return 100005;
    }


    @Override
    public CallMessageInfo resolveMessageInfo(V2TIMMessage msg) {
        // Reads the custom type of the message through ChatImSdk and passes the message to the
        // parser for that outcome, together with the type so the result records where it came
        // from.
        Integer customType = ChatImSdk.getInstance().resolveMessageCustomType(msg);
        switch (customType) {
            case Constants.TYPE_MO_LIAO_IM_CALL_FINISHED:
                return resolveCallFinished(msg, customType);
            case Constants.TYPE_MO_LIAO_IM_CALL_REFUSED:
                return resolveCallRefused(msg, customType);
            case Constants.TYPE_MO_LIAO_IM_CALL_CANCELED:
                return resolveCallCancel(msg, customType);
            case Constants.TYPE_MO_LIAO_IM_CALL_TIMEOUT:
                return resolveCallTimeout(msg, customType);
            // Types outside the four call outcomes give null, which means this helper does not
            // handle the message.
            default:
                return null;
        }
    }

    /**
     * 从 extra 中的原始 JSON 解析通话消息
     */
    private CallMessageInfo resolveCallMessageInfoFromExtra(MessageInfo info) {
        // Extra can be any object; its toString is treated as the JSON text, and a null or empty
        // extra returns null before any parsing.
        Object extraObj = info.getExtra();
        if (extraObj == null) {
            return null;
        }
        String extra = extraObj.toString();
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            // optInt returns 0 when "type" is missing or not numeric, so such JSON falls to the
            // default branch and yields null. The text is parsed twice: once here to read the
            // type, then again by Gson into the typed notify class.
            int callType = new JSONObject(extra).optInt("type");
            switch (callType) {
                case Constants.TYPE_MO_LIAO_IM_CALL_FINISHED: {
                    // Only the finished case carries a real duration and a callerId. The refused,
                    // canceled and timeout cases pass a duration of 0 and set no callerId.
                    MoLiaoIMCallFinishedNotify notify = new Gson().fromJson(extra, MoLiaoIMCallFinishedNotify.class);
                    CallMessageInfo callInfo = new CallMessageInfo(callType,
                            notify.getData().getType(),
                            notify.getData().getFrom(),
                            notify.getData().getTo(),
                            notify.getData().getDuration());
                    // callerId names the side that placed the call, which may differ from the side
                    // that sent the message; applyVisualSender and resolveCallFinishedState
                    // compare it against the local user.
                    callInfo.setCallerId(notify.getData().getCallerId());
                    return callInfo;
                }
                case Constants.TYPE_MO_LIAO_IM_CALL_REFUSED: {
                    MoLiaoIMCallRefusedNotify notify = new Gson().fromJson(extra, MoLiaoIMCallRefusedNotify.class);
                    // A refused call never connected, so its duration is fixed at 0.
                    return new CallMessageInfo(callType,
                            notify.getData().getType(),
                            notify.getData().getFrom(),
                            notify.getData().getTo(), 0L);
                }
                case Constants.TYPE_MO_LIAO_IM_CALL_CANCELED: {
                    MoLiaoIMCallCanceledNotify notify = new Gson().fromJson(extra, MoLiaoIMCallCanceledNotify.class);
                    return new CallMessageInfo(callType,
                            notify.getData().getType(),
                            notify.getData().getFrom(),
                            notify.getData().getTo(), 0L);
                }
                case Constants.TYPE_MO_LIAO_IM_CALL_TIMEOUT: {
                    MoLiaoIMCallTimeoutNotify notify = new Gson().fromJson(extra, MoLiaoIMCallTimeoutNotify.class);
                    return new CallMessageInfo(callType,
                            notify.getData().getType(),
                            notify.getData().getFrom(),
                            notify.getData().getTo(), 0L);
                }
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public CallViewHolder createViewHolder(ViewGroup parent) {
        // createView comes from BaseCustomHelper; the view is wrapped so the bind methods receive
        // a CallViewHolder.
        return new CallViewHolder(createView(parent));
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // The four custom type ids this helper claims, used as given; nothing in this class
        // depends on their order.
        List<Integer> integers = new ArrayList<>();
        integers.add(1000011);
        integers.add(1000012);
        integers.add(1000016);
        integers.add(1000013);
        return integers;
    }


    @Override
    public boolean bindViewHolder(CallViewHolder holder, CallMessageInfo callMessageInfo, int position, List<Object> payloads) {
        // A non-empty payload list marks a partial refresh, so the method returns true at once and
        // leaves the holder's content as it is.
        if (!payloads.isEmpty()) {
            return true;
        }
        // The same object goes in as both arguments because CallMessageInfo is itself a
        // MessageInfo; this sets its self flag and sender before the state builders read isSelf.
        applyVisualSender(callMessageInfo, callMessageInfo);
        // Each outcome has its own builder, and its result goes through normalizeCallBubble before
        // being added to the holder. A builder returns null outside a one-to-one chat, and that
        // null passes through normalizeCallBubble unchanged.
        switch (callMessageInfo.getCallType()) {
            case Constants.TYPE_MO_LIAO_IM_CALL_FINISHED:
                holder.addMessageContentView(normalizeCallBubble(resolveCallFinishedState(holder, callMessageInfo)));
                return true;
            case Constants.TYPE_MO_LIAO_IM_CALL_REFUSED:
                holder.addMessageContentView(normalizeCallBubble(resolveCallRefuseState(holder, callMessageInfo)));
                return true;
            case Constants.TYPE_MO_LIAO_IM_CALL_CANCELED:
                holder.addMessageContentView(normalizeCallBubble(resolveCallCanceledState(holder, callMessageInfo)));
                return true;
            case Constants.TYPE_MO_LIAO_IM_CALL_TIMEOUT:
                holder.addMessageContentView(normalizeCallBubble(resolveCallTimeoutState(holder, callMessageInfo)));
                return true;
        }
        // Only an unknown call type gets here; nothing is added to the holder and false reports
        // the message as unhandled.
        return false;
    }

    /**
     * 根据 callerId 纠正消息的发送方（是否自己发出及发送方用户信息）
     */
    private void applyVisualSender(MessageInfo parser, CallMessageInfo callMessageInfo) {
        // Local profile of the logged-in user; it may be null, and then the fallback branch below
        // keeps the message's own values.
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        long callerId = callMessageInfo.getCallerId();
        boolean isSelf;
        TUser sender = null;
        // With a positive callerId and a known self profile, the caller decides both the self flag
        // and the sender, taken from from or to by matching id. Example: callerId 42, self 42,
        // from 42, to 77 gives isSelf true and sender from. If neither side has id 42, sender
        // stays null and the lookup below runs.
        if (callerId > 0 && selfUser != null) {
            isSelf = callerId == selfUser.getUserId();
            if (callMessageInfo.getFrom() != null && callMessageInfo.getFrom().getUserId() == callerId) {
                sender = callMessageInfo.getFrom();
            } else if (callMessageInfo.getTo() != null && callMessageInfo.getTo().getUserId() == callerId) {
                sender = callMessageInfo.getTo();
            }
        } else {
            // Without a callerId or a self profile, the message's own self flag and sender are
            // kept.
            isSelf = parser.isSelf();
            sender = parser.getFromUserInfo();
        }
        // 本地没有匹配的发送方时，按 callerId 查询用户信息
        if (sender == null && callerId > 0) {
            try {
                // Only callerId is queried and the first result, if any, becomes the sender. Any
                // exception is swallowed so binding goes on with the earlier sender.
                List<TUser> users = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(callerId));
                if (!users.isEmpty()) {
                    sender = users.get(0);
                }
            } catch (Exception ignored) {
            }
        }
        // Parser and call info get the same self flag. The sender is replaced only when one was
        // found, so an empty or failed lookup keeps the original sender.
        parser.setSelf(isSelf);
        parser.setFromUserInfo(sender != null ? sender : parser.getFromUserInfo());
        callMessageInfo.setSelf(isSelf);
    }

    /**
     * 根据 MessageInfo 的 extra 解析通话消息并绑定
     */
    public boolean bindOpenImViewHolder(MessageCustomHolder viewHolder, MessageInfo info, int position, List<Object> payloads) {
        // Same partial-refresh shortcut as bindViewHolder: a non-empty payload list returns true
        // without rebuilding anything.
        if (!payloads.isEmpty()) {
            return true;
        }
        // A null result covers a missing extra, an unknown type and malformed JSON; the method
        // then returns false and binds nothing.
        CallMessageInfo callMessageInfo = resolveCallMessageInfoFromExtra(info);
        if (callMessageInfo == null) {
            return false;
        }
        // This call is what updates info itself. bindViewHolder calls applyVisualSender again, but
        // there it passes callMessageInfo as both arguments and so changes only that separate
        // object.
        applyVisualSender(info, callMessageInfo);
        // The holder must really be a CallViewHolder, otherwise the cast throws
        // ClassCastException; an empty payload list is passed on, so bindViewHolder does a full
        // bind.
        return bindViewHolder((CallViewHolder) viewHolder, callMessageInfo, position, payloads);
    }

    /**
     * 通话取消
     */
    private CallMessageInfo resolveCallCancel(V2TIMMessage msg, int type) {
        // The custom element bytes are decoded as UTF-8 JSON. Nothing in this method catches a
        // parse failure or a missing data object, so such an exception reaches the caller of
        // resolveMessageInfo.
        String content = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMCallCanceledNotify notify = new Gson().fromJson(content, MoLiaoIMCallCanceledNotify.class);
        // A canceled call never connected, so the duration is 0 and no callerId is set.
        return new CallMessageInfo(type,
                notify.getData().getType(),
                notify.getData().getFrom(),
                notify.getData().getTo(), 0L);
    }

    /**
     * 通话结束（已接通的情况下结束通话）
     */
    private CallMessageInfo resolveCallFinished(V2TIMMessage msg, int type) {
        // Same decoding as the other parsers. This is the only one that copies a duration and a
        // callerId.
        String content = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMCallFinishedNotify notify = new Gson().fromJson(content, MoLiaoIMCallFinishedNotify.class);
        CallMessageInfo info = new CallMessageInfo(type,
                notify.getData().getType(),
                notify.getData().getFrom(),
                notify.getData().getTo(),
                notify.getData().getDuration());
        // Without this, resolveCallFinishedState would fall back to isSelf to decide which side
        // dialed.
        info.setCallerId(notify.getData().getCallerId());
        return info;
    }

    /**
     * 通话拒绝
     */
    private CallMessageInfo resolveCallRefused(V2TIMMessage msg, int type) {
        // Same decoding as the cancel parser; the duration is fixed at 0 and no callerId is set.
        String content = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMCallRefusedNotify notify = new Gson().fromJson(content, MoLiaoIMCallRefusedNotify.class);
        return new CallMessageInfo(type,
                notify.getData().getType(),
                notify.getData().getFrom(),
                notify.getData().getTo(), 0L);
    }

    /**
     * 通话超时
     */
    private CallMessageInfo resolveCallTimeout(V2TIMMessage msg, int type) {
        // Same decoding as the other parsers. The timeout view later ignores isSelf, so only the
        // call type and both users matter here.
        String content = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMCallTimeoutNotify moLiaoIMCallTimeoutNotify = new Gson().fromJson(content, MoLiaoIMCallTimeoutNotify.class);
        return new CallMessageInfo(type,
                moLiaoIMCallTimeoutNotify.getData().getType(),
                moLiaoIMCallTimeoutNotify.getData().getFrom(),
                moLiaoIMCallTimeoutNotify.getData().getTo(), 0L);
    }

    /**
     * 已结束的通话，自己是主叫
     */
    private View resolveSelfAudioMsg(CallViewHolder holder, long duration,
                                     String portrait, long userId) {
        // Each bind inflates a fresh copy of the shared layout with no parent. This fills the self
        // column with the formatted duration and the audio icon.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfHangUpTextView = resView.findViewById(R.id.self_hang_up_tv);
        selfHangUpTextView.setVisibility(View.VISIBLE);
        setTime(selfHangUpTextView, duration);
        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_self_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_audio);
        selfTypeImageView.setVisibility(View.VISIBLE);
        // Unlike the refused, canceled and timeout views, finished views make the type icon
        // clickable too; both icon and avatar lead to toCallVoice for the chat peer.
        selfTypeImageView.setOnClickListener(new SelfAudioIconClickListener(this, userId));
        ImageView userImageView = resView.findViewById(R.id.user_image);
        // The avatar shows the peer's portrait chosen by resolveCallFinishedState, not the local
        // user's.
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new SelfAudioAvatarClickListener(this, userId));
        return resView;
    }

    private View resolveSelfVideoMsg(CallViewHolder holder, long duration,
                                     String portrait, long userId) {
        // Video twin of the finished self-audio builder: self column with the duration, video
        // icon, and icon and avatar both leading to toCallVideo.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfHangUpTextView = resView.findViewById(R.id.self_hang_up_tv);
        selfHangUpTextView.setVisibility(View.VISIBLE);
        setTime(selfHangUpTextView, duration);
        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_self_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_video);
        selfTypeImageView.setVisibility(View.VISIBLE);
        selfTypeImageView.setOnClickListener(new SelfVideoIconClickListener(this, userId));
        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new SelfVideoAvatarClickListener(this, userId));
        return resView;
    }

    /**
     * 已结束的通话，对方是主叫
     */
    private View resolveOtherAudioMsg(CallViewHolder holder, long duration,
                                      String portrait, long userId) {
        // Finished call placed by the peer: fills the other column with the duration and audio
        // icon. The variable selfTypeImageView here holds the other-side icon.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_other_type_icon);
        TextView otherHangUpTextView = resView.findViewById(R.id.other_hang_up_tv);
        otherHangUpTextView.setVisibility(View.VISIBLE);
        setTime(otherHangUpTextView, duration);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_audio);
        selfTypeImageView.setVisibility(View.VISIBLE);
        selfTypeImageView.setOnClickListener(new OtherAudioIconClickListener(this, userId));
        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new OtherAudioAvatarClickListener(this, userId));
        return resView;
    }

    private View resolveOtherVideoMsg(CallViewHolder holder, long duration,
                                      String portrait, long userId) {
        // Finished video call placed by the peer: other column with duration and video icon; icon
        // and avatar both lead to toCallVideo.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView otherHangUpTextView = resView.findViewById(R.id.other_hang_up_tv);
        otherHangUpTextView.setVisibility(View.VISIBLE);
        setTime(otherHangUpTextView, duration);
        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_other_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_video);
        selfTypeImageView.setVisibility(View.VISIBLE);
        selfTypeImageView.setOnClickListener(new OtherVideoIconClickListener(this, userId));
        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new OtherVideoAvatarClickListener(this, userId));
        return resView;
    }

    /**
     * Replaces the single listener held by the singleton; passing null makes every tap do nothing.
     */
    public void setListener(IMCallHelperListener aListener) {
        this.mListener = aListener;
    }

    private View resolveCallFinishedState(CallViewHolder holder, CallMessageInfo info) {
        // The current chat comes from C2CChatManagerKit rather than from the message. A bubble is
        // built only inside a one-to-one chat with a non-empty id; otherwise null is returned.
        ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
        View resView = null;
        if (chatInfo != null && chatInfo.getType() == V2TIMConversation.V2TIM_C2C && !TextUtils.isEmpty(chatInfo.getId())) {
            // The user id handed to every click callback is the peer decoded from the open chat's
            // IM id, so a tap always calls the person of the open chat.
            long userId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());
            TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            TUser temp;
            // Picks the peer for the avatar: if the call went to the local user, the caller (from)
            // is shown, otherwise the callee (to); with no self profile, to is used. Example: from
            // 7, to 42, self 42 shows user 7. Both from and to must be non-null here.
            if (selfUserInfo != null && info.getTo().getUserId() == selfUserInfo.getUserId()) {
                temp = info.getFrom();
            } else {
                temp = info.getTo();
            }

            String portrait = temp.getPortrait();
            // selfIsCaller is false when there is no self profile. Otherwise a positive callerId
            // decides by id, and the isSelf flag set by applyVisualSender is used only as the
            // fallback. Example: callerId 42 and self 42 give the self column, and self 7 gives
            // the other column.
            boolean selfIsCaller = selfUserInfo != null;
            if (selfIsCaller) {
                if (info.getCallerId() > 0) {
                    selfIsCaller = info.getCallerId() == selfUserInfo.getUserId();
                } else {
                    selfIsCaller = info.isSelf();
                }
            }
            // Type 1 builds an audio bubble and type 2 a video bubble; any other value leaves
            // resView null.
            switch (info.getType()) {
                case 1:
                    if (selfIsCaller) {
                        resView = resolveSelfAudioMsg(holder, info.getDuration(), portrait, userId);
                    } else {
                        resView = resolveOtherAudioMsg(holder, info.getDuration(), portrait, userId);
                    }
                    break;
                case 2:
                    if (selfIsCaller) {
                        resView = resolveSelfVideoMsg(holder, info.getDuration(), portrait, userId);
                    } else {
                        resView = resolveOtherVideoMsg(holder, info.getDuration(), portrait, userId);
                    }
                    break;
            }
        }
        return resView;
    }

    /**
     * A null view passes through unchanged. Otherwise the self bar is shown only when
     * self_hang_up_tv was made visible, and the other bar in every other case, so when both bars
     * exist exactly one is shown. Example: the timeout builders only make other_hang_up_tv
     * visible, so the self bar is set to GONE and the other bar to VISIBLE.
     */
    private View normalizeCallBubble(View resView) {
        if (resView == null) {
            return resView;
        }
        View selfBar = resView.findViewById(R.id.ll_call_self_bar);
        View otherBar = resView.findViewById(R.id.ll_call_other_bar);
        TextView selfHangUpTextView = resView.findViewById(R.id.self_hang_up_tv);
        boolean showSelfBar = selfHangUpTextView != null && selfHangUpTextView.getVisibility() == View.VISIBLE;
        // The bars are looked up by id and checked for null, so a view without them comes back as
        // it was.
        if (selfBar != null) {
            selfBar.setVisibility(showSelfBar ? View.VISIBLE : View.GONE);
        }
        if (otherBar != null) {
            otherBar.setVisibility(showSelfBar ? View.GONE : View.VISIBLE);
        }
        return resView;
    }

    /**
     * Reads the finish text from the application context, so no view context is needed. The
     * duration is formatted by TimeFormatter and put into that text through
     * NumberFormatter.format.
     */
    private void setTime(TextView textView, long duration) {
        String sourceString = com.blankj.utilcode.util.Utils.getApp()
                .getString(R.string.app_im_custom_message_call_finish);
        String finalTime = TimeFormatter.formatDuration(duration);
        textView.setText(NumberFormatter.format(sourceString, finalTime));
    }


    private View resolveCallRefuseState(CallViewHolder holder, CallMessageInfo info) {
        // Same chat check, peer choice and user id as resolveCallFinishedState.
        ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
        View resView = null;
        if (chatInfo != null && chatInfo.getType() == V2TIMConversation.V2TIM_C2C && !TextUtils.isEmpty(chatInfo.getId())) {
            long userId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());
            TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            TUser temp;
            if (selfUserInfo != null && info.getTo().getUserId() == selfUserInfo.getUserId()) {
                temp = info.getFrom();
            } else {
                temp = info.getTo();
            }

            String portrait = temp.getPortrait();
            // The side comes only from info.isSelf, which applyVisualSender already set; callerId
            // is not read here.
            switch (info.getType()) {
                case 1:
                    if (info.isSelf()) {
                        resView = resolveRefuseSelfAudioMsg(holder, portrait, userId);
                    } else {
                        resView = resolveRefuseOtherAudioMsg(holder, portrait, userId);
                    }
                    break;
                case 2:
                    if (info.isSelf()) {
                        resView = resolveRefuseSelfVideoMsg(holder, portrait, userId);
                    } else {
                        resView = resolveRefuseOtherVideoMsg(holder, portrait, userId);
                    }
                    break;
            }
        }
        return resView;
    }

    private View resolveCallCanceledState(CallViewHolder holder, CallMessageInfo info) {
        // Same chat check, peer choice and user id as the other state builders.
        ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
        View resView = null;
        if (chatInfo != null && chatInfo.getType() == V2TIMConversation.V2TIM_C2C && !TextUtils.isEmpty(chatInfo.getId())) {
            long userId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());
            TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            TUser temp;
            if (selfUserInfo != null && info.getTo().getUserId() == selfUserInfo.getUserId()) {
                temp = info.getFrom();
            } else {
                temp = info.getTo();
            }

            String portrait = temp.getPortrait();
            // These calls use the overloads without a duration, which show the cancel texts
            // instead of the call time; the side comes from info.isSelf.
            switch (info.getType()) {
                case 1:
                    if (info.isSelf()) {
                        resView = resolveSelfAudioMsg(holder, portrait, userId);
                    } else {
                        resView = resolveOtherAudioMsg(holder, portrait, userId);
                    }
                    break;
                case 2:
                    if (info.isSelf()) {
                        resView = resolveSelfVideoMsg(holder, portrait, userId);
                    } else {
                        resView = resolveOtherVideoMsg(holder, portrait, userId);
                    }
                    break;
            }
        }
        return resView;
    }

    private View resolveCallTimeoutState(CallViewHolder holder, CallMessageInfo info) {
        // Same chat check, peer choice and user id as the other state builders.
        ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
        View resView = null;
        if (chatInfo != null && chatInfo.getType() == V2TIMConversation.V2TIM_C2C && !TextUtils.isEmpty(chatInfo.getId())) {
            long userId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());
            TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            TUser temp;
            if (selfUserInfo != null && info.getTo().getUserId() == selfUserInfo.getUserId()) {
                temp = info.getFrom();
            } else {
                temp = info.getTo();
            }

            String portrait = temp.getPortrait();
            // isSelf is ignored: a timed-out call always builds the other-side column, so after
            // normalizeCallBubble it always sits on the other bar.
            switch (info.getType()) {
                case 1:
                    resView = resolveTimeoutOtherAudioMsg(holder, portrait, userId);
                    break;
                case 2:
                    resView = resolveTimeoutOtherVideoMsg(holder, portrait, userId);
                    break;
            }
        }
        return resView;
    }

    // 拒接语音通话
    private View resolveRefuseSelfAudioMsg(CallViewHolder holder,
                                           String portrait, long userId) {
        // Self column with the refuse text and audio icon. Only the avatar is clickable; the icon
        // gets no listener here.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfHangUpTextView = resView.findViewById(R.id.self_hang_up_tv);
        selfHangUpTextView.setVisibility(View.VISIBLE);
        selfHangUpTextView.setText(R.string.app_im_custom_message_call_refuse);

        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_self_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_audio);
        selfTypeImageView.setVisibility(View.VISIBLE);
        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new RefuseSelfAudioClickListener(this, userId));
        return resView;
    }

    // 拒接视频通话
    private View resolveRefuseSelfVideoMsg(CallViewHolder holder,
                                           String portrait, long userId) {
        // Video twin of the self refuse builder: refuse text, video icon, and only the avatar
        // clickable, leading to toCallVideo.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfHangUpTextView = resView.findViewById(R.id.self_hang_up_tv);
        selfHangUpTextView.setVisibility(View.VISIBLE);
        selfHangUpTextView.setText(R.string.app_im_custom_message_call_refuse);

        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_self_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_video);
        selfTypeImageView.setVisibility(View.VISIBLE);

        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);

        userImageView.setOnClickListener(new RefuseSelfVideoClickListener(this, userId));
        return resView;
    }


    private View resolveRefuseOtherVideoMsg(CallViewHolder holder,
                                            String portrait, long userId) {
        // Other column with the other-side refuse text and video icon; the avatar leads to
        // toCallVideo.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView otherHangUpTextView = resView.findViewById(R.id.other_hang_up_tv);
        otherHangUpTextView.setVisibility(View.VISIBLE);
        otherHangUpTextView.setText(R.string.app_im_custom_message_call_refuse_other);
        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_other_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_video);
        selfTypeImageView.setVisibility(View.VISIBLE);

        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new RefuseOtherVideoClickListener(this, userId));

        return resView;
    }

    private View resolveRefuseOtherAudioMsg(CallViewHolder holder,
                                            String portrait, long userId) {
        // Other column with the other-side refuse text and audio icon; the avatar leads to
        // toCallVoice.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_other_type_icon);
        TextView otherHangUpTextView = resView.findViewById(R.id.other_hang_up_tv);
        otherHangUpTextView.setVisibility(View.VISIBLE);
        otherHangUpTextView.setText(R.string.app_im_custom_message_call_refuse_other);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_audio);
        selfTypeImageView.setVisibility(View.VISIBLE);
        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new RefuseOtherAudioClickListener(this, userId));
        return resView;
    }

    // 超时
    private View resolveTimeoutOtherAudioMsg(CallViewHolder holder,
                                             String portrait, long userId) {
        // The text is set before the view is made visible. Order does not matter here, since
        // normalizeCallBubble reads the visibility only after the builder returns.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView otherHangUpTextView = resView.findViewById(R.id.other_hang_up_tv);
        otherHangUpTextView.setText(R.string.app_im_custom_message_call_time_out);

        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_other_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_audio);
        selfTypeImageView.setVisibility(View.VISIBLE);

        // This visibility is what makes normalizeCallBubble hide the self bar for timeout bubbles.
        otherHangUpTextView.setVisibility(View.VISIBLE);
        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new TimeoutOtherAudioClickListener(this, userId));
        return resView;
    }

    private View resolveTimeoutOtherVideoMsg(CallViewHolder holder,
                                             String portrait, long userId) {
        // Video twin of the timeout audio builder: other column with the timeout text and video
        // icon; the avatar leads to toCallVideo.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView otherHangUpTextView = resView.findViewById(R.id.other_hang_up_tv);
        otherHangUpTextView.setText(R.string.app_im_custom_message_call_time_out);

        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_other_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_video);
        selfTypeImageView.setVisibility(View.VISIBLE);

        otherHangUpTextView.setVisibility(View.VISIBLE);

        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new TimeoutOtherVideoClickListener(this, userId));
        return resView;
    }

    private View resolveSelfVideoMsg(CallViewHolder holder,
                                     String portrait, long userId) {
        // Overload without a duration, used only for canceled calls: self column with the cancel
        // text instead of a call time.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfHangUpTextView = resView.findViewById(R.id.self_hang_up_tv);
        selfHangUpTextView.setVisibility(View.VISIBLE);
        selfHangUpTextView.setText(R.string.app_im_custom_message_call_cancel);
        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_self_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_video);
        selfTypeImageView.setVisibility(View.VISIBLE);
        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new CancelSelfVideoClickListener(this, userId));
        return resView;
    }

    private View resolveSelfAudioMsg(CallViewHolder holder,
                                     String portrait, long userId) {
        // Canceled audio call on the self side: cancel text and audio icon, with only the avatar
        // clickable.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfHangUpTextView = resView.findViewById(R.id.self_hang_up_tv);
        selfHangUpTextView.setVisibility(View.VISIBLE);
        selfHangUpTextView.setText(R.string.app_im_custom_message_call_cancel);
        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_self_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_audio);
        selfTypeImageView.setVisibility(View.VISIBLE);
        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new CancelSelfAudioClickListener(this, userId));
        return resView;
    }

    private View resolveOtherAudioMsg(CallViewHolder holder,
                                      String portrait, long userId) {
        // Canceled audio call on the other side: other-side cancel text and audio icon, with only
        // the avatar clickable.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_other_type_icon);
        TextView otherHangUpTextView = resView.findViewById(R.id.other_hang_up_tv);
        otherHangUpTextView.setVisibility(View.VISIBLE);
        otherHangUpTextView.setText(R.string.app_im_custom_message_call_cancel_other);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_audio);
        selfTypeImageView.setVisibility(View.VISIBLE);
        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new CancelOtherAudioClickListener(this, userId));
        return resView;
    }

    private View resolveOtherVideoMsg(CallViewHolder holder,
                                      String portrait, long userId) {
        // Canceled video call on the other side: other-side cancel text and video icon; the avatar
        // leads to toCallVideo.
        View resView = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView otherHangUpTextView = resView.findViewById(R.id.other_hang_up_tv);
        otherHangUpTextView.setVisibility(View.VISIBLE);
        otherHangUpTextView.setText(R.string.app_im_custom_message_call_cancel_other);
        ImageView selfTypeImageView = resView.findViewById(R.id.mark_image_other_type_icon);
        selfTypeImageView.setImageResource(R.drawable.qy2_chat_ic_callrecord_video);
        selfTypeImageView.setVisibility(View.VISIBLE);

        ImageView userImageView = resView.findViewById(R.id.user_image);
        ImageLoader.getInstance().loadAvatar(holder.itemView.getContext(), portrait, userImageView, null);
        userImageView.setOnClickListener(new CancelOtherVideoClickListener(this, userId));
        return resView;
    }

    /**
     * The one host callback shared by all bubbles; it stays null until setListener is called.
     */
    private IMCallHelperListener mListener;

    /**
     * Every tap handler below ignores the view and forwards userId only while a listener is set.
     * Handlers from audio bubbles call toCallVoice and those from video bubbles call toCallVideo,
     * whatever outcome the bubble shows.
     */
    private void onCancelOtherAudioClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVoice(userId);
        }
    }

    private void onOtherAudioAvatarClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVoice(userId);
        }
    }

    private void onOtherAudioIconClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVoice(userId);
        }
    }

    /**
     * Canceled video bubble from the other side: asks for a new video call to the same peer.
     */
    private void onCancelOtherVideoClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVideo(userId);
        }
    }

    private void onOtherVideoIconClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVideo(userId);
        }
    }

    private void onOtherVideoAvatarClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVideo(userId);
        }
    }

    /**
     * Refused audio, other side: voice call to the peer.
     */
    private void onRefuseOtherAudioClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVoice(userId);
        }
    }

    private void onRefuseOtherVideoClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVideo(userId);
        }
    }

    /**
     * Refused audio, self side: also a voice call, so refused bubbles on either side lead to the
     * same action.
     */
    private void onRefuseSelfAudioClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVoice(userId);
        }
    }

    private void onRefuseSelfVideoClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVideo(userId);
        }
    }

    /**
     * Canceled audio, self side: voice call to the chat peer.
     */
    private void onCancelSelfAudioClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVoice(userId);
        }
    }

    private void onSelfAudioIconClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVoice(userId);
        }
    }

    private void onSelfAudioAvatarClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVoice(userId);
        }
    }

    /**
     * Canceled video, self side: video call to the chat peer.
     */
    private void onCancelSelfVideoClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVideo(userId);
        }
    }

    private void onSelfVideoIconClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVideo(userId);
        }
    }

    private void onSelfVideoAvatarClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVideo(userId);
        }
    }

    /**
     * Timeout handlers exist only for the other side, matching the timeout builders, which only
     * build that column.
     */
    private void onTimeoutOtherAudioClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVoice(userId);
        }
    }

    private void onTimeoutOtherVideoClick(long userId, View view) {
        if (mListener != null) {
            mListener.toCallVideo(userId);
        }
    }

    /**
     * Each listener class is static and holds the helper and the user id fixed when the bubble was
     * built, then calls one private handler. To change what a tap does, edit the handler, not the
     * listener.
     */
    private static class CancelOtherAudioClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private CancelOtherAudioClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onCancelOtherAudioClick(mUserId, view);
        }
    }

    /**
     * Avatar tap on a finished audio call placed by the peer.
     */
    private static class OtherAudioAvatarClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private OtherAudioAvatarClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onOtherAudioAvatarClick(mUserId, view);
        }
    }

    /**
     * Icon tap on a finished video call placed by the local user.
     */
    private static class SelfVideoIconClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private SelfVideoIconClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onSelfVideoIconClick(mUserId, view);
        }
    }

    private static class SelfVideoAvatarClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private SelfVideoAvatarClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onSelfVideoAvatarClick(mUserId, view);
        }
    }

    /**
     * Avatar tap on a timed-out video call.
     */
    private static class TimeoutOtherVideoClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private TimeoutOtherVideoClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onTimeoutOtherVideoClick(mUserId, view);
        }
    }

    /**
     * Avatar tap on a canceled video call from the local side.
     */
    private static class CancelSelfVideoClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private CancelSelfVideoClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onCancelSelfVideoClick(mUserId, view);
        }
    }

    private static class CancelOtherVideoClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private CancelOtherVideoClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onCancelOtherVideoClick(mUserId, view);
        }
    }

    /**
     * Avatar tap on a finished audio call placed by the local user.
     */
    private static class SelfAudioAvatarClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private SelfAudioAvatarClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onSelfAudioAvatarClick(mUserId, view);
        }
    }

    private static class SelfAudioIconClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private SelfAudioIconClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onSelfAudioIconClick(mUserId, view);
        }
    }

    private static class CancelSelfAudioClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private CancelSelfAudioClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onCancelSelfAudioClick(mUserId, view);
        }
    }

    /**
     * Avatar tap on a refused audio call on the self side.
     */
    private static class RefuseSelfAudioClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private RefuseSelfAudioClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onRefuseSelfAudioClick(mUserId, view);
        }
    }

    private static class RefuseSelfVideoClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private RefuseSelfVideoClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onRefuseSelfVideoClick(mUserId, view);
        }
    }

    private static class RefuseOtherAudioClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private RefuseOtherAudioClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onRefuseOtherAudioClick(mUserId, view);
        }
    }

    private static class RefuseOtherVideoClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private RefuseOtherVideoClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onRefuseOtherVideoClick(mUserId, view);
        }
    }

    /**
     * Avatar tap on a timed-out audio call.
     */
    private static class TimeoutOtherAudioClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private TimeoutOtherAudioClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onTimeoutOtherAudioClick(mUserId, view);
        }
    }

    /**
     * Icon tap on a finished audio call placed by the peer.
     */
    private static class OtherAudioIconClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private OtherAudioIconClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onOtherAudioIconClick(mUserId, view);
        }
    }

    private static class OtherVideoIconClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private OtherVideoIconClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onOtherVideoIconClick(mUserId, view);
        }
    }

    /**
     * Avatar tap on a finished video call placed by the peer.
     */
    private static class OtherVideoAvatarClickListener implements View.OnClickListener {
        private CallHelper mHelper;
        private long mUserId;

        private OtherVideoAvatarClickListener(CallHelper helper, long userId) {
            mHelper = helper;
            mUserId = userId;
        }

        @Override
        public void onClick(View view) {
            mHelper.onOtherVideoAvatarClick(mUserId, view);
        }
    }

    /**
     * Implemented by the host and registered through setListener. Each method receives the peer's
     * user id taken from the open chat, not from the message.
     */
    public interface IMCallHelperListener {
        void toCallVideo(long userId);

        void toCallVoice(long userId);

        void toUserHome(long userId);
    }

    /**
     * Public static entry points that run the same private handlers for a given helper, so code
     * outside this class can trigger a tap. Each one needs a non-null helper.
     */
    public static void refuseSelfVideoClick(CallHelper helper, long userId, View view) {
        helper.onRefuseSelfVideoClick(userId, view);
    }

    public static void refuseSelfAudioClick(CallHelper helper, long userId, View view) {
        helper.onRefuseSelfAudioClick(userId, view);
    }

    /**
     * The refuse and timeout bridges keep the handler names, mapping one to one onto the matching
     * private handler.
     */
    public static void refuseOtherAudioClick(CallHelper helper, long userId, View view) {
        helper.onRefuseOtherAudioClick(userId, view);
    }

    public static void refuseOtherVideoClick(CallHelper helper, long userId, View view) {
        helper.onRefuseOtherVideoClick(userId, view);
    }

    public static void timeoutOtherAudioClick(CallHelper helper, long userId, View view) {
        helper.onTimeoutOtherAudioClick(userId, view);
    }

    public static void timeoutOtherVideoClick(CallHelper helper, long userId, View view) {
        helper.onTimeoutOtherVideoClick(userId, view);
    }

    /**
     * In the self and other bridges, a plain Click maps to the icon handler, AltClick or
     * AvatarClick to the avatar handler, and BubbleClick to the cancel handler.
     */
    public static void selfVideoClick(CallHelper helper, long userId, View view) {
        helper.onSelfVideoIconClick(userId, view);
    }

    public static void selfVideoAltClick(CallHelper helper, long userId, View view) {
        helper.onSelfVideoAvatarClick(userId, view);
    }

    /**
     * selfVideoBubbleClick runs the canceled-video handler, which, like the other two self video
     * bridges, ends in toCallVideo.
     */
    public static void selfVideoBubbleClick(CallHelper helper, long userId, View view) {
        helper.onCancelSelfVideoClick(userId, view);
    }

    public static void selfAudioClick(CallHelper helper, long userId, View view) {
        helper.onSelfAudioIconClick(userId, view);
    }

    public static void selfAudioAltClick(CallHelper helper, long userId, View view) {
        helper.onSelfAudioAvatarClick(userId, view);
    }

    /**
     * All three self audio bridges end in toCallVoice.
     */
    public static void selfAudioBubbleClick(CallHelper helper, long userId, View view) {
        helper.onCancelSelfAudioClick(userId, view);
    }

    public static void otherAudioClick(CallHelper helper, long userId, View view) {
        helper.onOtherAudioIconClick(userId, view);
    }

    public static void otherAudioAltClick(CallHelper helper, long userId, View view) {
        helper.onOtherAudioAvatarClick(userId, view);
    }

    /**
     * otherAudioBubbleClick runs the canceled-audio handler for the other side and ends in
     * toCallVoice.
     */
    public static void otherAudioBubbleClick(CallHelper helper, long userId, View view) {
        helper.onCancelOtherAudioClick(userId, view);
    }

    public static void otherVideoClick(CallHelper helper, long userId, View view) {
        helper.onOtherVideoIconClick(userId, view);
    }

    public static void otherVideoAvatarClick(CallHelper helper, long userId, View view) {
        helper.onOtherVideoAvatarClick(userId, view);
    }

    /**
     * All three other video bridges end in toCallVideo with the given user id.
     */
    public static void otherVideoBubbleClick(CallHelper helper, long userId, View view) {
        helper.onCancelOtherVideoClick(userId, view);
    }
}
