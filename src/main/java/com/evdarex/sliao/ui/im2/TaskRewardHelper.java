/*
 * Builds the task reward prompt shown in chat: a title stating the reward plus up to two shortcut
 * rows for tasks still open. resolveMessageInfo parses the custom payload into a
 * TaskRewardMessageInfo holding the reward and two completion flags. initView uses those flags
 * both to show or hide each row and to pick the title's string. Taps on the rows go to the
 * listener on the shared instance, checked at tap time.
 */
package com.evdarex.sliao.ui.im2;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.MoLiaoIMTaskRewardNotify;
import com.xinuo.qiyu.R;

import app.util2.NumberFormatter;
import util.SpanTextBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class TaskRewardHelper
        extends BaseCustomHelper<TaskRewardMessageInfo, TaskRewardViewHolder> {

    private static TaskRewardHelper sInstance;
    public static TaskRewardHelper getInstance(){
        if(sInstance == null)
            sInstance = new TaskRewardHelper();
        return sInstance;
    }

    /**
     * Null until setListener is called; row taps before then are ignored.
     */
    private TaskRewardHelperListener mListener;

    private TaskRewardHelper() {}

    private View initView(TaskRewardViewHolder holder,
                          TaskRewardMessageInfo data) {
        View contentView = View.inflate(holder.itemView.getContext(), R.layout.app_im_task_reward_item,null);
        // The task1, name1 and icon1 widgets use the layout's second_* ids, and the task2 widgets
        // use the third_* ids.
        ConstraintLayout task1 = contentView.findViewById(R.id.second_layout);
        ConstraintLayout task2 = contentView.findViewById(R.id.third_layout);
        TextView name1 = contentView.findViewById(R.id.second_title);
        TextView name2 = contentView.findViewById(R.id.third_title);
        ImageView icon1 = contentView.findViewById(R.id.second_iv);
        ImageView icon2 = contentView.findViewById(R.id.third_iv);

        // Row one asks for real-person verification and is hidden once that task is done; tapping
        // it opens the verify center.
        if (data.isRealPersonTaskCompleted()) {
            task1.setVisibility(View.GONE);
        } else {
            task1.setVisibility(View.VISIBLE);
            name1.setText(Utils.getApp().getString(R.string.app_im_custom_message_certification_right_now));
            icon1.setBackgroundResource(R.mipmap.app_im_custom_message_authentication);
            task1.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.toVerifyCenter();
            });
        }

        // Row two tracks the novice task in the same way and leads to the task center.
        if (data.isNoviceTaskCompleted()) {
            task2.setVisibility(View.GONE);
        } else {
            task2.setVisibility(View.VISIBLE);
            name2.setText(Utils.getApp().getString(R.string.app_im_custom_message_task_right_now));
            icon2.setBackgroundResource(R.mipmap.app_im_custom_message_incom);
            task2.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.toTaskCenter();
            });
        }

        SpanTextBuilder rt = new SpanTextBuilder();
        // The title string depends on both flags. Both done uses the task-and-certification reward
        // text, and only novice done uses the certification reward text. Any case with the novice
        // task open, whatever the real-person flag, uses the task reward text. Example: reward 500
        // with novice done and real-person open shows row one only and formats the certification
        // string with 500.
        if (data.isNoviceTaskCompleted() && data.isRealPersonTaskCompleted()){
            rt.append(NumberFormatter.format(Utils.getApp().getString(R.string.app_im_custom_message_task_certification_reward), data.getReward())).setForegroundColor(Color.WHITE);
        }
        else if (data.isNoviceTaskCompleted()){
            rt.append(NumberFormatter.format(Utils.getApp().getString(R.string.app_im_custom_message_certification_reward), data.getReward())).setForegroundColor(Color.WHITE);
        }
        else{
            rt.append(NumberFormatter.format(Utils.getApp().getString(R.string.app_im_custom_message_task_reward), data.getReward())).setForegroundColor(Color.WHITE);
        }
        TextView title = contentView.findViewById(R.id.title);
        title.setText(rt.create());

        // Needed because the view was inflated without a parent, which drops the XML root's
        // params; the card now fills the width and wraps its height.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return contentView;
    }

    private TaskRewardMessageInfo resolveTaskReward(V2TIMMessage message) {
        Gson gson = new Gson();
        // Decodes the custom element bytes as UTF-8 JSON. The reward and both flags come from the
        // data object, so a payload without one throws NullPointerException.
        BaseNotify<MoLiaoIMTaskRewardNotify.MoLiaoIMTaskRewardData> notify  = gson.fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8),
                MoLiaoIMTaskRewardNotify.class);
        return new TaskRewardMessageInfo(notify.getData().getReward(),notify.getData().isRealPersonTaskCompleted(), notify.getData().isNoviceTaskCompleted());
    }

    @Override
    public List<Integer> getCustomMessageType() {
        return Collections.singletonList(1000004);
    }

    public interface TaskRewardHelperListener {
        void toVerifyCenter();
        void toTaskCenter();
    }

    public void setListener(TaskRewardHelperListener listener) {
        mListener = listener;
    }

    @Override
    public boolean bindViewHolder(TaskRewardViewHolder holder, TaskRewardMessageInfo messageInfo, int position, List<Object> payloads) {
        // Partial rebinds return early without rebuilding the card, so changed flags show only
        // after a full bind.
        if (!payloads.isEmpty()) {
            return true;
        }
        holder.addMessageContentViewByItem(initView(holder, messageInfo));
        return true;
    }

    @Override
    public int getMsgType() {
        // The same value TaskRewardMessageInfo sets in its constructor; keep the two in step.
        return 10003;
    }

    @Override
    public TaskRewardViewHolder createViewHolder(ViewGroup parent) {
        return new TaskRewardViewHolder(createView(parent));
    }

    @Override
    public TaskRewardMessageInfo resolveMessageInfo(V2TIMMessage message) {
        return resolveTaskReward(message);
    }

}
