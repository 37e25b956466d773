/*
 * Renders two kinds of gift chat message, a plain gift send and a heartbeat gift pre-send, into
 * one gift bubble whose side, background and caption follow whether the current user sent it. Data
 * enters in one of two ways. resolveMessageInfo can take a raw message: it asks ChatImSdk for the
 * custom type and decodes the UTF-8 JSON body. bindOpenImViewHolder can take an already parsed
 * MessageInfo and read the JSON held in its extra. Both paths yield a GiftMessageInfo whose
 * customType then picks the builder in bindViewHolder. Gift name and icon come from the locally
 * stored voice config, and icon taps go to the listener set through setListener.
 */
package com.evdarex.sliao.ui.im2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.im.ChatImSdk;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util2.NumberFormatter;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoIMGiftSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatGiftPreSentNotify;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.xinuo.qiyu.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiftHelper extends BaseCustomHelper<GiftMessageInfo, GiftViewHolder>
{
    /**
     * Created on the first getInstance call and kept from then on; the constructor is private.
     */
    private static GiftHelper sInstance;

    public static GiftHelper getInstance()
    {
        if (sInstance == null)
            sInstance = new GiftHelper();
        return sInstance;
    }

    private GiftHelper()
    {

    }

    /**
     * May be null, and then icon taps are dropped. It is read at tap time, so bubbles built
     * earlier follow the latest setListener call.
     */
    private GiftHelperListener mListener;

    /**
     * Builds the bubble for a plain gift send. When type is 0, the caption is the send or receive
     * text depending on side; any other type shows the heart gift caption on both sides. If the
     * config holds the gift, a second line gives its name and count. Otherwise a default icon and
     * the caption alone are shown.
     */
    private View initMoLiaoIMGiftSent(@NonNull GiftViewHolder holder, @NonNull GiftMessageInfo data)
    {
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_gift_item, null);
        ImageView iv_gift_bg_icon = view.findViewById(R.id.iv_gift_bg_icon);
        ImageView iv_gift_bg = view.findViewById(R.id.iv_gift_bg);
        TextView selfGiftTxt = view.findViewById(R.id.self_gift_txt);
        TextView otherGiftTxt = view.findViewById(R.id.other_gift_txt);
        // With no config stored locally, the inflated layout is returned untouched: no text, no
        // side chosen and no click handler.
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config != null){
            ConfigBean.GiftBean gift = config.getGiftById(data.getGiftId());
            if (gift != null){
                //存在礼物信息
                ImageLoader.getInstance().loadPlaceholderFill(holder.itemView.getContext(), gift.getIcon(),
                        iv_gift_bg_icon, 0, null);
                if (data.isSelf()){
                    //自己
                    iv_gift_bg.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_right);
                    // Two spans in one text: the caption at size 16, a line break, then name and
                    // count from the %sx%d pattern at size 13. For example, a gift named Rose with
                    // count 3 gives Rosex3.
                    SpanTextBuilder.with(selfGiftTxt)
                            .append(data.getType() == 0 ?
                                    Utils.getApp().getString(R.string.app_im_custom_message_gift_send_gift) :
                                    Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift))
                            .setFontSize(16, true)
                            .append("\n")
                            .append(NumberFormatter.format("%sx%d", gift.getName(), data.getGiftNum()))
                            .setFontSize(13, true)
                            .create();
                    selfGiftTxt.setVisibility(View.VISIBLE);
                    otherGiftTxt.setVisibility(View.GONE);
                }else {
                    selfGiftTxt.setVisibility(View.GONE);
                    otherGiftTxt.setVisibility(View.VISIBLE);
                    //对方
                    iv_gift_bg.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_left);
                    SpanTextBuilder.with(otherGiftTxt)
                            .append(data.getType() == 0 ?
                                    Utils.getApp().getString(R.string.app_im_custom_message_gift_receive_gift) :
                                    Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift))
                            .setFontSize(16, true)
                            .append("\n")
                            .append(NumberFormatter.format("%sx%d", gift.getName(), data.getGiftNum()))
                            .setFontSize(13, true)
                            .create();
                }
            }else {
                iv_gift_bg_icon.setImageResource(R.mipmap.app_user_message_default_gift_icon);
                // Both captions are set here, so whichever view the side check below reveals
                // already has its text.
                selfGiftTxt.setText(data.getType() == 0 ?
                        Utils.getApp().getString(R.string.app_im_custom_message_gift_send_gift) :
                        Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift));
                otherGiftTxt.setText(data.getType() == 0 ?
                        Utils.getApp().getString(R.string.app_im_custom_message_gift_receive_gift) :
                        Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift));
                if (data.isSelf()){
                    //自己
                    iv_gift_bg.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_right);
                    selfGiftTxt.setVisibility(View.VISIBLE);
                    otherGiftTxt.setVisibility(View.GONE);
                }else {
                    //对方
                    selfGiftTxt.setVisibility(View.GONE);
                    otherGiftTxt.setVisibility(View.VISIBLE);
                    iv_gift_bg.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_left);

                }
            }
            // This is set in both the found-gift and default-icon cases, but only when a config
            // exists.
            iv_gift_bg_icon.setOnClickListener(v -> onMoLiaoGiftClicked(data, v));
        }
        return view;
    }

    /**
     * Uses the same layout and side rules as the plain-gift builder. The caption is always the
     * heart gift text whatever type holds, and taps go through the pre-send handler.
     */
    private View initPreMoLiaoIMGiftSent(@NonNull GiftViewHolder holder, @NonNull GiftMessageInfo data)
    {
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_gift_item, null);
        ImageView iv_gift_bg_icon = view.findViewById(R.id.iv_gift_bg_icon);
        ImageView iv_gift_bg = view.findViewById(R.id.iv_gift_bg);
        TextView selfGiftTxt = view.findViewById(R.id.self_gift_txt);
        TextView otherGiftTxt = view.findViewById(R.id.other_gift_txt);
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config != null){
            ConfigBean.GiftBean gift = config.getGiftById(data.getGiftId());
            if (gift != null){
                //存在礼物信息
                ImageLoader.getInstance().loadPlaceholderFill(holder.itemView.getContext(), gift.getIcon(),
                        iv_gift_bg_icon, 0, null);
                if (data.isSelf()){
                    //self
                    iv_gift_bg.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_right);
                    SpanTextBuilder.with(selfGiftTxt)
                            .append(Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift))
                            .setFontSize(16, true)
                            .append("\n")
                            .append(NumberFormatter.format("%sx%d", gift.getName(), data.getGiftNum()))
                            .setFontSize(13, true)
                            .create();
                    selfGiftTxt.setVisibility(View.VISIBLE);
                    otherGiftTxt.setVisibility(View.GONE);
                }else {
                    //other
                    selfGiftTxt.setVisibility(View.GONE);
                    otherGiftTxt.setVisibility(View.VISIBLE);
                    iv_gift_bg.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_left);
                    SpanTextBuilder.with(otherGiftTxt)
                            .append(Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift))
                            .setFontSize(16, true)
                            .append("\n")
                            .append(NumberFormatter.format("%sx%d", gift.getName(), data.getGiftNum()))
                            .setFontSize(13, true)
                            .create();
                }
            }else {
                iv_gift_bg_icon.setImageResource(R.mipmap.app_user_message_default_gift_icon);
                selfGiftTxt.setText(Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift));
                otherGiftTxt.setText(Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift));
                if (data.isSelf()){
                    //自己
                    iv_gift_bg.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_right);
                    selfGiftTxt.setVisibility(View.VISIBLE);
                    otherGiftTxt.setVisibility(View.GONE);
                }else {
                    //对方
                    selfGiftTxt.setVisibility(View.GONE);
                    otherGiftTxt.setVisibility(View.VISIBLE);
                    iv_gift_bg.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_left);
                }
            }
            iv_gift_bg_icon.setOnClickListener(v -> onPreMoLiaoGiftClicked(data, v));
        }
        return view;
    }

    /**
     * Passes the message's own type on to the listener; the view argument is not used.
     */
    private void onMoLiaoGiftClicked(@NonNull GiftMessageInfo data, @NonNull View view){
        if (mListener != null) {
            mListener.toGift(data.getGiftId(), data.getType(), data.getGiftNum(), data.isSelf());
        }
    }

    /**
     * Forwards type 1 whatever the info holds, the same value both pre-send resolvers store.
     */
    private void onPreMoLiaoGiftClicked(@NonNull GiftMessageInfo data, @NonNull View view){
        if (mListener != null) {
            //type为固定值1
            mListener.toGift(data.getGiftId(), 1, data.getGiftNum(), data.isSelf());
        }
    }

    /**
     * Reads the extra as a JSON string and first looks at its type field to choose the notify
     * class; Gson then parses the whole string again. Returns null for a missing or empty extra,
     * an unknown type or any parse failure, and the caller takes null as an unhandled message.
     */
    private GiftMessageInfo resolveGiftFromExtra(@NonNull MessageInfo msgInfo)
    {
        Object extra = msgInfo.getExtra();
        if (extra == null)
            return null;
        String s = extra.toString();
        if (TextUtils.isEmpty(s))
            return null;
        try {
            JSONObject json = new JSONObject(s);
            // optInt gives 0 when the type field is absent or not numeric, and that value then
            // goes through the switch like any other.
            int type = json.optInt("type");
            switch (type){
                case Constants.TYPE_MO_LIAO_IM_GIFT_SENT:{
                    MoLiaoIMGiftSentNotify liaoIMGiftSentNotify = new Gson().fromJson(s, MoLiaoIMGiftSentNotify.class);
                    return new GiftMessageInfo(liaoIMGiftSentNotify.getData().getType(),
                            liaoIMGiftSentNotify.getData().getGiftId(), liaoIMGiftSentNotify.getData().getGiftNum(), type);
                }
                case Constants.TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT:{
                    MoLiaoIMHeartbeatGiftPreSentNotify dataNotify = new Gson().fromJson(s, MoLiaoIMHeartbeatGiftPreSentNotify.class);
                    // The pre-send data supplies no type here, so 1 is stored, as
                    // resolveSendHeartPre does.
                    return new GiftMessageInfo(1, dataNotify.getData().getGiftId(), dataNotify.getData().getGiftNum(), type);
                }
                default:return null;
            }
        }catch (Exception e){
            // This catch covers JSON and Gson errors and any null data object reached while
            // building the result.
            return null;
        }
    }

    /**
     * Decodes the custom element bytes as UTF-8 JSON. The customType passed in is stored so that
     * bindViewHolder routes the info to the plain-gift builder.
     */
    private GiftMessageInfo resolveSendGift(V2TIMMessage message, int customType){
        String customStr = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMGiftSentNotify imGiftSentNotify = new Gson()
                .fromJson(customStr, MoLiaoIMGiftSentNotify.class);
        return new GiftMessageInfo(imGiftSentNotify.getData().getType(),
                imGiftSentNotify.getData().getGiftId(), imGiftSentNotify.getData().getGiftNum(), customType);
    }

    /**
     * Works like resolveSendGift, except that type is fixed at 1.
     */
    private GiftMessageInfo resolveSendHeartPre(V2TIMMessage message, int customType){
        String customStr = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMHeartbeatGiftPreSentNotify imGiftSentNotify = new Gson()
                .fromJson(customStr, MoLiaoIMHeartbeatGiftPreSentNotify.class);
        return new GiftMessageInfo(1,
                imGiftSentNotify.getData().getGiftId(), imGiftSentNotify.getData().getGiftNum(), customType);
    }

    /**
     * Takes a message already parsed into a MessageInfo: gift details come from its extra and the
     * side from its isSelf flag. The holder is cast to GiftViewHolder, so it must be one made by
     * createViewHolder. Returns false when the extra yields nothing.
     */
    public boolean bindOpenImViewHolder(@NonNull MessageCustomHolder holder, @NonNull MessageInfo data,
                                     int position, @NonNull List<Object> payloads)
    {
        // This check comes before parsing, so a partial refresh costs nothing and keeps the
        // current bubble.
        if (!payloads.isEmpty())
            return true;

        GiftMessageInfo info = resolveGiftFromExtra(data);
        if (info == null)
            return false;
        // The GiftMessageInfo constructor sets no side, so isSelf is copied here before the
        // builders read it.
        info.setSelf(data.isSelf());
        // payloads is empty at this point, so bindViewHolder goes on to build the bubble.
        return bindViewHolder((GiftViewHolder) holder, info, position, payloads);
    }

    @Override
    public List<Integer> getCustomMessageType()
    {
        // Claims two custom types and returns a new list on each call.
        List<Integer> types = new ArrayList<>();
        types.add(1000017);
        types.add(1000019);
        return types;
    }

    public void setListener(com.evdarex.sliao.ui.im2.GiftHelper.GiftHelperListener mListener)
    {
        this.mListener = mListener;
    }

    @Override
    public boolean bindViewHolder(@NonNull GiftViewHolder holder, @NonNull GiftMessageInfo data,
                                     int position, @NonNull List<Object> payloads)
    {
        if (!payloads.isEmpty())
            return true;

        // customType was stored by whichever resolver made the info. Any other value is reported
        // as unhandled, and nothing is added to the holder.
        switch (data.getCustomType()){
            case Constants.TYPE_MO_LIAO_IM_GIFT_SENT:
                holder.addMessageContentViewByItem(initMoLiaoIMGiftSent(holder, data));
                return true;
            case Constants.TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT:
                holder.addMessageContentViewByItem(initPreMoLiaoIMGiftSent(holder, data));
                return true;
            default:
                return false;
        }
    }

    @Override
    public GiftViewHolder createViewHolder(ViewGroup parent)
    {
        return new GiftViewHolder(createView(parent));
    }

    @Override
    public GiftMessageInfo resolveMessageInfo(V2TIMMessage msg)
    {
        // ChatImSdk reads the custom type from the message; any type other than the two gift kinds
        // gives null.
        int customType = ChatImSdk.getInstance().resolveMessageCustomType(msg);
        switch (customType){
            case Constants.TYPE_MO_LIAO_IM_GIFT_SENT:
                return resolveSendGift(msg, customType);
            case Constants.TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT:
                return resolveSendHeartPre(msg, customType);
            default:
                return null;
        }
    }

    @Override
    public int getMsgType()
    {
        return 10008;
    }

    /**
     * One callback serves icon taps on both kinds: type is the message's own type for plain sends
     * and 1 for pre-sends.
     */
    public interface GiftHelperListener
    {
        void toGift(long giftId, int type, int giftNum, boolean isSelf);
    }

    /**
     * Static access to the private click handlers; each runs exactly what an icon tap runs.
     */
    public static void handleMoLiaoGiftClick(GiftHelper helper, GiftMessageInfo info, View view) {
        helper.onMoLiaoGiftClicked(info, view);
    }

    public static void handlePreMoLiaoGiftClick(GiftHelper helper, GiftMessageInfo info, View view) {
        helper.onPreMoLiaoGiftClicked(info, view);
    }
}
