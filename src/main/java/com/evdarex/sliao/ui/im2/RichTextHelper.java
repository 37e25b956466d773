/*
 * Turns several kinds of custom IM notifications into styled spannable text shown in one TextView
 * in a chat item. resolveMessageInfo dispatches on the message's custom type. Most resolvers parse
 * the custom element's UTF-8 JSON with Gson and show its content text as it is, while the pay,
 * income and gift-tip resolvers build the text from resource strings with colours, sizes and click
 * handlers. getJuBaoText builds a report prompt without any message. Every click handler goes
 * through the listener stored on the one shared instance, and that listener is read at click time.
 */
package com.evdarex.sliao.ui.im2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoFateNotify;
import com.evdarex.datacenter.notify.MoLiaoFateRewardSendBackNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetRewardSendBackNotify;
import com.evdarex.datacenter.notify.MoLiaoIMIncomeNotify;
import com.evdarex.datacenter.notify.MoLiaoIMPayNotify;
import com.evdarex.datacenter.notify.MoLiaoPaySendBackNotify;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.xinuo.qiyu.R;

import app.im.ChatImSdk;

import app.util2.NumberFormatter;

import util.SpanTextBuilder;
import utils.ResourceUtil;
import app.util.DensityUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RichTextHelper extends BaseCustomHelper<RichTextMessageInfo, RichTextViewHolder> {

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static RichTextHelper sInstance;
    /**
     * While it is null, every click handler built by this class does nothing.
     */
    private RichTextListener mListener;

    private RichTextHelper() {

    }

    public static RichTextHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RichTextHelper();
        }
        return sInstance;
    }

    /**
     * The custom type codes this helper claims; a new list is built on each call.
     */
    @Override
    public List<Integer> getCustomMessageType() {
        List<Integer> types = new ArrayList<>();
        types.add(1000002);
        types.add(1000003);
        types.add(1000010);
        types.add(3027);
        types.add(3028);
        types.add(3029);
        types.add(3030);
        types.add(3033);
        return types;
    }

    @Override
    public int getMsgType() {
        return 100004;
    }

    /**
     * Implemented by the chat screen to carry out the actions behind the click handlers built
     * below.
     */
    public interface RichTextListener {

        void toRecharge(Long otherId);

        //举报
        void toJuBao(Long otherId);

        void showGiftDialog();

        void toTaskCenter();
    }

    /**
     * Built locally and not parsed from a message. Only the last appended segment has a click
     * handler, and the lambda captures otherId, so each prompt reports the user it was built for.
     */
    public RichTextMessageInfo getJuBaoText(Long otherId) {
        SpanTextBuilder rich = new SpanTextBuilder();
        rich.append("如遇对方疑似")
                .setFontSize(DensityUtils.dp2px(11.67f)).setForegroundColor(Color.WHITE)
                .append("违法行为").setFontSize(DensityUtils.dp2px(11.67f)).setForegroundColor(Color.CYAN)
                .append("或遇到").setFontSize(DensityUtils.dp2px(11.67f)).setForegroundColor(Color.WHITE)
                .append("不满意").setFontSize(DensityUtils.dp2px(11.67f)).setForegroundColor(Color.YELLOW)
                .append("的情况\n请及时联系平台进行投诉!  ").setFontSize(DensityUtils.dp2px(11.67f)).setForegroundColor(Color.WHITE).append("我要投诉").setBold().
                setQuoteColor(0xFFF00000, 5, 15).setFontSize(DensityUtils.dp2px(13.67f)).setClickSpan(0xFFF00000, true, view -> {
                    if (mListener != null) {
                        mListener.toJuBao(otherId);
                    }
                });
        SpannableStringBuilder spannableStringBuilder = rich.create();
        return new RichTextMessageInfo(spannableStringBuilder);
    }

    public void setListener(RichTextListener listener) {
        this.mListener = listener;
    }

    @Override
    public RichTextViewHolder createViewHolder(ViewGroup parent) {
        View view = createView(parent);
        return new RichTextViewHolder(view);
    }

    @Override
    public boolean bindViewHolder(RichTextViewHolder holder, RichTextMessageInfo messageInfo, int position, List<Object> payloads) {
        // A partial update keeps the text view already attached and rebuilds nothing.
        if (!payloads.isEmpty()) {
            return true;
        }
        // A new text item is inflated on every full bind and set to fill the parent's width.
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_text_item, null);
        TextView titleText = view.findViewById(R.id.title_one);
        titleText.setText(messageInfo.getContent());
        // Lets the TextView pass taps to the clickable spans in the text; the click handlers set
        // up in resolvePay, resolveSendGiftTip and getJuBaoText depend on it.
        titleText.setMovementMethod(LinkMovementMethod.getInstance());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.addMessageContentViewByItem(view);
        return true;
    }

    private RichTextMessageInfo resolveFateReward(V2TIMMessage message) {
        // This resolver and the next three share one pattern: parse the notify class for the type
        // and show its content text with no styling.
        MoLiaoFateNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoFateNotify.class);
        SpanTextBuilder rich = new SpanTextBuilder();
        rich.append(notify.getData().getContent());
        return new RichTextMessageInfo(rich.create());
    }

    private RichTextMessageInfo resolveFateRewardSendBack(V2TIMMessage message) {
        MoLiaoFateRewardSendBackNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoFateRewardSendBackNotify.class);
        SpanTextBuilder rich = new SpanTextBuilder();
        rich.append(notify.getData().getContent());
        return new RichTextMessageInfo(rich.create());
    }

    private RichTextMessageInfo resolveGreeteReward(V2TIMMessage message) {
        MoLiaoGreetRewardNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoGreetRewardNotify.class);
        SpanTextBuilder rich = new SpanTextBuilder();
        rich.append(notify.getData().getContent());
        return new RichTextMessageInfo(rich.create());
    }

    private RichTextMessageInfo resolveGreeteRewardSendBack(V2TIMMessage message) {
        MoLiaoGreetRewardSendBackNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoGreetRewardSendBackNotify.class);
        SpanTextBuilder rich = new SpanTextBuilder();
        rich.append(notify.getData().getContent());
        return new RichTextMessageInfo(rich.create());
    }


    private RichTextMessageInfo resolveIncome(V2TIMMessage message) {
        MoLiaoIMIncomeNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMIncomeNotify.class);
        // The resource string is a format string filled with pay and then income, so the argument
        // order must match its placeholders.
        String content = Utils.getApp().getString(R.string.app_im_custom_message_income_hint);
        SpanTextBuilder richTextBuilder = new SpanTextBuilder();
        richTextBuilder.append(NumberFormatter.format(content, notify.getData().getPay(), notify.getData().getIncome())).
                setFontSize(DensityUtils.dp2px(11.67f)).setForegroundColor(Color.WHITE);
        return new RichTextMessageInfo(richTextBuilder.create());
    }

    private RichTextMessageInfo resolvePay(V2TIMMessage message) {
        MoLiaoIMPayNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMPayNotify.class);
        String content = Utils.getApp().getString(R.string.app_im_custom_message_pay_out_price);
        SpanTextBuilder richTextBuilder = new SpanTextBuilder();
        // The text is built in this order: the formatted price, a task-center link, a joining
        // string, a recharge link, a trailing string, and a warning hint in a smaller, translucent
        // white.
        richTextBuilder.append(NumberFormatter.format(content, notify.getData().getPrice())).
                setForegroundColor(Color.WHITE).
                append(Utils.getApp().getString(R.string.app_im_custom_message_mission)).
                setClickSpan(0xff429afd, true, view -> {
                    if (mListener != null) {
                        mListener.toTaskCenter();
                    }
                }).append(Utils.getApp().getString(R.string.app_im_custom_message_or)).
                setForegroundColor(Color.WHITE).
                append(Utils.getApp().getString(R.string.app_im_custom_message_recharge)).
                setClickSpan(0xff429afd, true, view -> {
                    if (mListener != null) {
                        // The IM user id of the message is converted to an app user id only when
                        // the link is tapped; an empty IM id passes null to toRecharge.
                        Long otherId = !TextUtils.isEmpty(message.getUserID()) ? IDConverterUtil.getUserIdByIMId(message.getUserID()) : null;
                        mListener.toRecharge(otherId);
                    }
                }).append(Utils.getApp().getString(R.string.app_im_custom_message_get_more)).
                append(Utils.getApp().getString(R.string.app_im_custom_message_waring_hint)).
                setFontSize(10, true)
                .setForegroundColor(0x80ffffff);
        return new RichTextMessageInfo(richTextBuilder.create());
    }


    private RichTextMessageInfo resolvePaySendBack(V2TIMMessage message) {
        MoLiaoPaySendBackNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoPaySendBackNotify.class);
        SpanTextBuilder richTextBuilder = new SpanTextBuilder();
        richTextBuilder.append(notify.getData().getContent());
        return new RichTextMessageInfo(richTextBuilder.create());
    }

    private RichTextMessageInfo resolveSendGiftTip() {
        // Uses no data from the message; the tip is built entirely from resource strings.
        String sendGift = Utils.getApp().getString(R.string.app_im_custom_message_send_gift);
        String endWithHappy = Utils.getApp().getString(R.string.app_im_custom_message_end_with_happy);

        SpanTextBuilder richTextBuilder = new SpanTextBuilder();
        richTextBuilder.append(endWithHappy).
                setFontSize(DensityUtils.dp2px(11.67f)).setForegroundColor(Color.WHITE).
                append(sendGift).setFontSize(DensityUtils.dp2px(11.67f)).
                setClickSpan(0xff429afd, true, view -> {
                    if (mListener != null) {
                        mListener.showGiftDialog();
                    }
                });
        // The gift icon replaces the first character of the text
        Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_im_custom_message_gift);
        // ALIGN_BASELINE puts the bottom of the icon on the text's baseline.
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        SpannableStringBuilder spannableStringBuilder = richTextBuilder.create();
        // The span covers index 0 up to, but not including, 1. The endWithHappy string must
        // therefore be at least one character long, or setSpan throws.
        spannableStringBuilder.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return new RichTextMessageInfo(spannableStringBuilder);
    }

    @Override
    public RichTextMessageInfo resolveMessageInfo(V2TIMMessage message) {
        Integer messageType = ChatImSdk.getInstance().resolveMessageCustomType(message);
        // Logs every resolved custom type at debug level.
        Log.d("TAG", "当前消息类型: "+messageType);
        // The gift-tip case ignores the message's contents, and any type without a case returns
        // null.
        switch (messageType) {
            case Constants.TYPE_MO_LIAO_IM_PAY:
                return resolvePay(message);
            case Constants.TYPE_MO_LIAO_IM_INCOME:
                return resolveIncome(message);
            case Constants.TYPE_MO_LIAO_IM_SEND_GIFT_TIP:
                return resolveSendGiftTip();
            case Constants.TYPE_MO_LIAO_FATE_REWARD:
                return resolveFateReward(message);
            case Constants.TYPE_MO_LIAO_FATE_REWARD_SEND_BACK:
                return resolveFateRewardSendBack(message);
            case Constants.TYPE_MO_LIAO_GREET_REWARD:
                return resolveGreeteReward(message);
            case Constants.TYPE_MO_LIAO_GREET_REWARD_SEND_BACK:
                return resolveGreeteRewardSendBack(message);
            case Constants.TYPE_MO_LIAO_PAY_SEND_BACK:
                return resolvePaySendBack(message);

        }

        return null;
    }

}
