/*
 * Renders a gift-received notice as a card on the task reward layout. Its text and action depend
 * on the current user's gender, read from SelfInfoProxy at bind time. resolveMessageInfo decodes
 * the message's custom bytes as UTF-8 JSON into sender, charm and income, and bindViewHolder then
 * inflates a fresh card from them. A tap on the second slot goes to the listener set through
 * setListener, read at tap time; the third slot is always hidden.
 */
package com.evdarex.sliao.ui.im2;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.NumberFormatter;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoIMGiftReceivedNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.xinuo.qiyu.R;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import util.SpanTextBuilder;
import app.util.DensityUtils;

public class GiftReceivedHelper extends BaseCustomHelper<GiftReceivedMessageInfo, GiftReceiveViewHolder>
{
    private static GiftReceivedHelper sInstance;

    public static GiftReceivedHelper getInstance()
    {
        if (sInstance == null){
            sInstance = new GiftReceivedHelper();
        }
        return sInstance;
    }

    private GiftReceivedHelper()
    {

    }

    private GiftReceivedHelperListener mListener;

    /**
     * Inflates a new card on every bind; nothing is cached.
     */
    private View initView(@NonNull GiftReceiveViewHolder holder, @NonNull GiftReceivedMessageInfo data)
    {
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_task_reward_item, null);
        ImageView secondIv = view.findViewById(R.id.second_iv);
        TextView secondTitle = view.findViewById(R.id.second_title);
        // Read on every bind, so the card follows the current user's gender, not the sender's; the
        // sender kept in the info is not used here.
        int gender = SelfInfoProxy.getInstance().getUserInfo().getGender();
        SpanTextBuilder richTextBuilder = new SpanTextBuilder();
        // Gender 0 formats a string with charm and income and links to income; any other value
        // formats charm alone and opens the gift dialog.
        if (gender == 0){
            //女
            richTextBuilder.append(NumberFormatter.format(Utils.getApp().getString(R.string.app_im_custom_message_receive_gift_female),
                    data.getCharm(), data.getIncome()));
            secondIv.setImageResource(R.mipmap.app_im_custom_message_incom);
            secondTitle.setText(Utils.getApp().getString(R.string.app_im_custom_message_look_income));
            view.findViewById(R.id.second_layout).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.toIncome();
                }
            });
        }else {
            richTextBuilder.append(NumberFormatter.format(Utils.getApp().getString(R.string.app_im_custom_message_receive_gift_male),
                    data.getCharm()));
            secondIv.setImageResource(R.mipmap.app_im_custom_message_gift);
            secondTitle.setText(Utils.getApp().getString(R.string.app_im_custom_message_send_gift_to_her));
            view.findViewById(R.id.second_layout).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.showGiftDialog();
                }
            });
        }

        // Size and white colour are set after the branch, so they apply to whichever text was
        // appended. The size is 12 passed through DensityUtils.dp2px.
        richTextBuilder.setFontSize(DensityUtils.dp2px(12.0F))
                .setForegroundColor(Color.WHITE);
        TextView title = view.findViewById(R.id.title);
        ConstraintLayout thirdLayout = view.findViewById(R.id.third_layout);
        // This card never shows the third slot.
        thirdLayout.setVisibility(View.GONE);
        title.setText(richTextBuilder.create());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Expects UTF-8 JSON in the MoLiaoIMGiftReceivedNotify shape and copies sender, charm and
     * income from its data object.
     */
    private GiftReceivedMessageInfo resolveReceivedGift(V2TIMMessage message){
        MoLiaoIMGiftReceivedNotify dataNotify = new Gson()
                .fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8),
                        MoLiaoIMGiftReceivedNotify.class);
        return new GiftReceivedMessageInfo(dataNotify.getData().getFrom(), dataNotify.getData().getCharm(), dataNotify.getData().getIncome());
    }

    @Override
    public List<Integer> getCustomMessageType()
    {
        return Collections.singletonList(1000005);
    }

    public void setListener(com.evdarex.sliao.ui.im2.GiftReceivedHelper.GiftReceivedHelperListener mListener)
    {
        this.mListener = mListener;
    }

    @Override
    public boolean bindViewHolder(@NonNull GiftReceiveViewHolder holder, @NonNull GiftReceivedMessageInfo data,
                                     int position, @NonNull List<Object> payloads)
    {
        // A partial refresh is reported as handled and the current card stays, so no second card
        // is added.
        if (!payloads.isEmpty())
            return true;

        holder.addMessageContentViewByItem(initView(holder, data));
        return true;
    }

    @Override
    public GiftReceiveViewHolder createViewHolder(ViewGroup parent)
    {
        return new GiftReceiveViewHolder(createView(parent));
    }

    @Override
    public GiftReceivedMessageInfo resolveMessageInfo(V2TIMMessage msg)
    {
        return resolveReceivedGift(msg);
    }

    @Override
    public int getMsgType()
    {
        return 10009;
    }

    /**
     * Which callback fires depends on the gender branch taken when the card was built.
     */
    public interface GiftReceivedHelperListener
    {
        /**
         * 查看收益
         *
         */
        void toIncome();

        void showGiftDialog();
    }
}
