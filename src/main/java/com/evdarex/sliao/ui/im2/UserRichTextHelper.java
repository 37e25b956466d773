/*
 * Turns custom chat messages into coloured, partly clickable text and puts that text into a chat
 * bubble. A message can reach it by two paths. resolveMessageInfo takes an SDK V2TIMMessage, lets
 * ChatImSdk name its custom type, and decodes the custom element bytes. bindOpenImViewHolder takes
 * a UI-kit MessageInfo and reads the JSON held in its extra. Both paths yield a
 * UserRichTextMessageInfo, which holds the styled text and a flag for the packet icon, and
 * bindViewHolder draws it. A single instance is shared, so one listener set through setListener
 * receives verify-centre taps from every screen that uses it.
 */
package com.evdarex.sliao.ui.im2;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoFateNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetNotify;
import com.evdarex.datacenter.notify.MoLiaoIMFateUserToManNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingTextNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatNotify;
import com.evdarex.datacenter.notify.MoLiaoTextNotify;
import com.xinuo.qiyu.R;

import app.im.ChatImSdk;
import util.SpanTextBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserRichTextHelper extends BaseCustomHelper<UserRichTextMessageInfo, UserRichTextViewHolder> {

    /**
     * Created on the first call to getInstance. This class never resets it.
     */
    private static UserRichTextHelper sInstance;
    /**
     * The click spans read this when the user taps, not when the text is built. A listener set
     * after a message is built still gets the tap, and while it is null the tap does nothing.
     */
    private UserRichTextListener mListener;

    /**
     * Called when the user taps the real-person certify link on a received invite.
     */
    public interface UserRichTextListener {
        void toVerifyCenter();
    }

    /**
     * Private, so getInstance is the only way to get the shared instance.
     */
    private UserRichTextHelper() {
    }

    public static UserRichTextHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserRichTextHelper();
        }
        return sInstance;
    }
    
    /**
     * The holder must really be a UserRichTextViewHolder, or the cast below throws. A non-empty
     * payload list is a partial refresh, and the method returns true without rebuilding. It
     * returns false when no item can be built from the extra JSON.
     */
    public boolean bindOpenImViewHolder(MessageCustomHolder holder,
                                        MessageInfo messageInfo,
                                        int pos,
                                        List<Object> payloads) {
        if (!payloads.isEmpty())
            return true;
        final UserRichTextMessageInfo item = resolveRichTextFromExtra(messageInfo);
        if (item == null)
            return false;
        // The extra path builds the item without its sender flag, so the flag is copied from the
        // MessageInfo here.
        item.setSelf(messageInfo.isSelf());
        return bindViewHolder((UserRichTextViewHolder) holder, item, pos, payloads);
    }

    @Override
    public List<Integer> getCustomMessageType() {
        List<Integer> types = new ArrayList<>();
        types.add(1000008);
        types.add(1000018);
        types.add(3021);
        types.add(3025);
        types.add(3031);
        types.add(1000024);
        types.add(1000025);
        return types;
    }

    @Override
    public int getMsgType() {
        return 100014;
    }

    @Override
    public UserRichTextViewHolder createViewHolder(ViewGroup parent) {
        final View contentView = createView(parent);
        return new UserRichTextViewHolder(contentView);
    }

    @Override
    public UserRichTextMessageInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        switch (ChatImSdk.getInstance().resolveMessageCustomType(v2TIMMessage)) {
            case Constants.TYPE_MO_LIAO_IM_REAL_PERSON_INVITE:
                return solveRealPersonInvite(v2TIMMessage);
            case Constants.TYPE_MO_LIAO_IM_HEARTBEAT:
                return hearBeat(v2TIMMessage);
            case Constants.TYPE_MO_LIAO_GREET:
                return moLiaoGreet(v2TIMMessage);
            case Constants.TYPE_MO_LIAO_TEXT:
                return moLisoTxt(v2TIMMessage);
            case Constants.TYPE_MO_LIAO_FATE_USER:
                return fateUser(v2TIMMessage);
            case Constants.TYPE_MO_LIAO_IM_FATE_USER_TO_MAN:
                return fateUserToMan(v2TIMMessage);
            case Constants.TYPE_MO_LIAO_IM_GREETING_TEXT:
                return greetingText(v2TIMMessage);
            default: return null;
        }
    }

    @Override
    public boolean bindViewHolder(UserRichTextViewHolder holder,
                                  UserRichTextMessageInfo item,
                                  int pos,
                                  List<Object> payloads) {
        // A non-empty payload means a partial update, and the current content is left as it is.
        if (!payloads.isEmpty())
            return true;
        // Each full bind inflates a new text view. With a null parent the inflated root gets no
        // layout params, so wrap-content params are set by hand before it is added to the holder.
        View v = View.inflate(holder.itemView.getContext(), R.layout.app_im_default_text_item, null);
        final TextView text = v.findViewById(R.id.content);
        text.setText(item.getContent());
        // Without a movement method, the TextView does not pass taps on to click spans, and the
        // verify link on invites would not react.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        // GONE rather than INVISIBLE, so a message with no packet keeps no empty space for the
        // icon.
        holder.packetIV.setVisibility(item.isShowPacket() ? View.VISIBLE : View.GONE);
        holder.addMessageContentView(v);
        return true;
    }

    private UserRichTextMessageInfo solveRealPersonInvite(V2TIMMessage v2TIMMessage) {
        // The invite text is followed by the certify text. The first part is white on the user's
        // own message and dark grey (0xff333333) on a received one.
        final SpanTextBuilder builder = new SpanTextBuilder().append(com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_im_custom_message_inv_real_person))
                .setForegroundColor(v2TIMMessage.isSelf() ? Color.WHITE : 0xff333333)
                .append(com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_real_person_certify));
        // After the second append, the user's own message gets white. A received one gets a blue
        // (0xff429afd) click span that calls the listener.
        if (v2TIMMessage.isSelf()) {
            builder.setForegroundColor(Color.WHITE);
        } else {
            builder.setClickSpan(0xff429afd, true, v -> {
                if (mListener != null) {
                    mListener.toVerifyCenter();
                }
            });
        }
        // Invites never show the packet icon.
        return new UserRichTextMessageInfo(builder.create(), false);
    }

    private UserRichTextMessageInfo hearBeat(V2TIMMessage v2TIMMessage) {
        // The custom element bytes are read as UTF-8 JSON and parsed with a new Gson. getData()
        // and getContent() must not be null, or this throws.
        final MoLiaoIMHeartbeatNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMHeartbeatNotify.class);
        final SpannableStringBuilder builder = new SpanTextBuilder().append(notify.getData().getContent())
                .setForegroundColor(v2TIMMessage.isSelf() ? Color.WHITE : 0xff333333)
                .create();
        return new UserRichTextMessageInfo(builder, false);
    }

    private UserRichTextMessageInfo moLiaoGreet(V2TIMMessage v2TIMMessage) {
        final MoLiaoGreetNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoGreetNotify.class);
        final SpannableStringBuilder builder = new SpanTextBuilder().append(notify.getData().getContent())
                .setForegroundColor(v2TIMMessage.isSelf() ? Color.WHITE : 0xff333333)
                .create();
        // Greet messages show the packet icon whenever the notify data carries a non-null packet.
        // Fate-user messages follow the same rule.
        return new UserRichTextMessageInfo(builder, notify.getData().getPacket() != null);
    }

    private UserRichTextMessageInfo moLisoTxt(V2TIMMessage v2TIMMessage) {
        final MoLiaoTextNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoTextNotify.class);
        final SpannableStringBuilder builder = new SpanTextBuilder().append(notify.getData().getContent())
                .setForegroundColor(v2TIMMessage.isSelf() ? Color.WHITE : 0xff333333)
                .create();
        return new UserRichTextMessageInfo(builder, false);
    }

    private UserRichTextMessageInfo fateUser(V2TIMMessage v2TIMMessage) {
        final MoLiaoFateNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoFateNotify.class);
        final SpannableStringBuilder builder = new SpanTextBuilder().append(notify.getData().getContent())
                .setForegroundColor(v2TIMMessage.isSelf() ? Color.WHITE : 0xff333333)
                .create();
        // The packet icon is shown when the data's packet is non-null.
        return new UserRichTextMessageInfo(builder, notify.getData().getPacket() != null);
    }

    private UserRichTextMessageInfo fateUserToMan(V2TIMMessage v2TIMMessage) {
        final MoLiaoIMFateUserToManNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMFateUserToManNotify.class);
        final SpannableStringBuilder builder = new SpanTextBuilder().append(notify.getData().getContent())
                .setForegroundColor(v2TIMMessage.isSelf() ? Color.WHITE : 0xff333333)
                .create();
        return new UserRichTextMessageInfo(builder, false);
    }

    private UserRichTextMessageInfo greetingText(V2TIMMessage v2TIMMessage) {
        final MoLiaoIMGreetingTextNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGreetingTextNotify.class);
        final SpannableStringBuilder builder = new SpanTextBuilder().append(notify.getData().getContent())
                .setForegroundColor(v2TIMMessage.isSelf() ? Color.WHITE : 0xff333333)
                .create();
        return new UserRichTextMessageInfo(builder, false);
    }

    // Builds the message from the JSON notify stored in the message extra; null if it can't be read.
    private UserRichTextMessageInfo resolveRichTextFromExtra(MessageInfo msg) {
        // A null extra, or one whose text form is empty, gives null, and bindOpenImViewHolder then
        // returns false.
        if (msg.getExtra() == null)
            return null;
        final String extra = msg.getExtra().toString();
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        final boolean self = msg.isSelf();
        // Text colour: white in the user's own bubble, 0xff333333 in a received one.
        int contentColor = self ? Color.WHITE : 0xff333333;

        try {
            final JSONObject jsonObject = new JSONObject(extra);
            // optInt gives 0 when "type" is missing or not a number. That value goes through the
            // switch like any other and ends at default unless a case constant equals it.
            final int customType = jsonObject.optInt("type");
            switch (customType) {
                case Constants.TYPE_MO_LIAO_IM_REAL_PERSON_INVITE: {
                    final SpanTextBuilder builder = new SpanTextBuilder()
                            .append(com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_im_custom_message_inv_real_person))
                            .setForegroundColor(contentColor)
                            .append(com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_real_person_certify));
                    // Same two-part build as solveRealPersonInvite, with the sender flag taken
                    // from the MessageInfo.
                    if (self) {
                        builder.setForegroundColor(Color.WHITE);
                    } else {
                        builder.setClickSpan(0xff429afd, true, v -> {
                            if (mListener != null) {
                                mListener.toVerifyCenter();
                            }
                        });
                    }

                    return new UserRichTextMessageInfo(builder.create(), false);
                }
                case Constants.TYPE_MO_LIAO_GREET: {
                    // The whole extra string is parsed again, this time with Gson into the typed
                    // notify class. The type switch above only chose which class to use.
                    final MoLiaoGreetNotify moLiaoGreet = new Gson().fromJson(extra, MoLiaoGreetNotify.class);
                    return richText(moLiaoGreet.getData().getContent(), contentColor,
                            moLiaoGreet.getData().getPacket() != null);
                }
                case Constants.TYPE_MO_LIAO_TEXT: {
                    final MoLiaoTextNotify moLiaoText = new Gson().fromJson(extra, MoLiaoTextNotify.class);
                    return richText(moLiaoText.getData().getContent(), contentColor, false);
                }
                case Constants.TYPE_MO_LIAO_FATE_USER: {
                    final MoLiaoFateNotify moLiaoFate = new Gson().fromJson(extra, MoLiaoFateNotify.class);
                    return richText(moLiaoFate.getData().getContent(), contentColor,
                            moLiaoFate.getData().getPacket() != null);
                }
                case Constants.TYPE_MO_LIAO_IM_HEARTBEAT: {
                    final MoLiaoIMHeartbeatNotify moLiaoHeart = new Gson().fromJson(extra, MoLiaoIMHeartbeatNotify.class);
                    return richText(moLiaoHeart.getData().getContent(), contentColor,
                            false);
                }
                case Constants.TYPE_MO_LIAO_IM_FATE_USER_TO_MAN: {
                    final MoLiaoIMFateUserToManNotify fateNotify = new Gson().fromJson(extra, MoLiaoIMFateUserToManNotify.class);
                    return richText(fateNotify.getData().getContent(), contentColor,
                            false);
                }
                case Constants.TYPE_MO_LIAO_IM_GREETING_TEXT: {
                    final MoLiaoIMGreetingTextNotify notify = new Gson().fromJson(extra, MoLiaoIMGreetingTextNotify.class);
                    return richText(notify.getData().getContent(), contentColor,
                            false);
                }
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Single-segment builder for the extra path. It does the same as the inline builds in the
     * V2TIMMessage decoders.
     */
    private UserRichTextMessageInfo richText(String text, int color, boolean showPacket) {
        final SpannableStringBuilder builder = new SpanTextBuilder().append(text)
                .setForegroundColor(color)
                .create();
        return new UserRichTextMessageInfo(builder, showPacket);
    }

    /**
     * Replaces any earlier listener. The instance is shared, so the last screen to call this
     * receives every tap.
     */
    public void setListener(UserRichTextListener listener) {
        mListener = listener;
    }
}
