/*
 * Renders one kind of custom chat message as a card with an income entry, an optional
 * profile-completion entry and a white title line. resolveMessageInfo decodes the message's custom
 * bytes as UTF-8 JSON into a FateRecommendMessageInfo that holds only the profile-completed flag.
 * bindViewHolder later inflates a fresh card from that flag. Taps go to the listener set through
 * setListener, which is read at tap time, so it can be set or replaced after cards are built.
 */
package com.evdarex.sliao.ui.im2;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ImageLoader;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoIMFateNotify;
import com.xinuo.qiyu.R;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import util.SpanTextBuilder;

public class FateRecommendHelper extends BaseCustomHelper<FateRecommendMessageInfo, FateRecommendViewHolder>
{
    /**
     * Created on the first getInstance call and kept from then on; the private constructor leaves
     * getInstance as the only way to get a helper.
     */
    private static FateRecommendHelper sInstance;

    public static FateRecommendHelper getInstance()
    {
        if (sInstance == null){
            sInstance = new FateRecommendHelper();
        }
        return sInstance;
    }

    private FateRecommendHelper()
    {

    }

    /**
     * May be null, and then taps do nothing. The click lambdas read this field when tapped, so
     * every card built earlier follows the latest setListener call.
     */
    private IMFateRecommendHelperListener mListener;

    /**
     * Inflates a new card on every call: the second slot always links to income, and the third
     * slot is shown only while the profile task is incomplete.
     */
    private View initView(@NonNull FateRecommendViewHolder holder, @NonNull FateRecommendMessageInfo data)
    {
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_task_reward_item, null);
        ConstraintLayout secondLayout = view.findViewById(R.id.second_layout);
        ConstraintLayout thirdLayout = view.findViewById(R.id.third_layout);
        TextView secondTitle = view.findViewById(R.id.second_title);
        TextView thirdTitle = view.findViewById(R.id.third_title);
        ImageView secondIv = view.findViewById(R.id.second_iv);
        ImageView thirdIv = view.findViewById(R.id.third_iv);
        //查看收益
        secondTitle.setText(Utils.getApp().getString(R.string.app_im_custom_message_look_income));
        secondLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.toIncome();
            }
        });
        ImageLoader.getInstance().loadResourceToView(holder.itemView.getContext(), R.mipmap.app_im_custom_message_incom, secondIv, null);
        //完善资料
        thirdLayout.setVisibility(data.isUserDetailTaskCompleted() ? View.GONE : View.VISIBLE);
        if (!data.isUserDetailTaskCompleted()){
            //未完善
            thirdTitle.setText(Utils.getApp().getString(R.string.app_im_custom_message_complete_information));
            ImageLoader.getInstance().loadResourceToView(holder.itemView.getContext(), R.mipmap.app_im_custom_message_edit_information, thirdIv, null);
            thirdLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.toEditInfo();
                }
            });
        }
        SpanTextBuilder richTextBuilder = new SpanTextBuilder();
        richTextBuilder.append(Utils.getApp().getString(R.string.app_im_custom_message_complete_answer_soon))
                .setForegroundColor(Color.WHITE);
        TextView title = view.findViewById(R.id.title);
        title.setText(richTextBuilder.create());
        // The view was inflated without a parent, so it has no layout params of its own; width
        // matches the parent and height wraps the content.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Expects the custom element's bytes to be UTF-8 JSON in the MoLiaoIMFateNotify shape, and
     * keeps only its data's profile-completed flag.
     */
    private FateRecommendMessageInfo resolveFateRecommend(V2TIMMessage message){
        MoLiaoIMFateNotify notify = new Gson()
                .fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8),
                        MoLiaoIMFateNotify.class);
        return new FateRecommendMessageInfo(notify.getData().isUserDetailTaskCompleted());
    }

    @Override
    public List<Integer> getCustomMessageType()
    {
        return Collections.singletonList(1000006);
    }

    public void setListener(com.evdarex.sliao.ui.im2.FateRecommendHelper.IMFateRecommendHelperListener mListener)
    {
        this.mListener = mListener;
    }

    @Override
    public boolean bindViewHolder(@NonNull FateRecommendViewHolder holder, @NonNull FateRecommendMessageInfo data,
                                     int position, @NonNull List<Object> payloads)
    {
        // A bind with payloads is a partial refresh. It is reported as handled and the card
        // already shown is left as is, so no second card is added.
        if (!payloads.isEmpty())
            return true;

        holder.addMessageContentViewByItem(initView(holder, data));
        return true;
    }

    @Override
    public FateRecommendViewHolder createViewHolder(ViewGroup parent)
    {
        return new FateRecommendViewHolder(createView(parent));
    }

    @Override
    public FateRecommendMessageInfo resolveMessageInfo(V2TIMMessage msg)
    {
        return resolveFateRecommend(msg);
    }

    @Override
    public int getMsgType()
    {
        return 10006;
    }

    /**
     * toIncome fires from the second slot. toEditInfo fires from the third slot, which is
     * clickable only while the profile is incomplete.
     */
    public interface IMFateRecommendHelperListener
    {
        /**
         * 查看收益
         *
         */
        void toIncome();

        void toEditInfo();
    }
}
