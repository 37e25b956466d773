// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

/**
 * One message row: the time, the sender's avatar, the content frame (a bubble unless turned
 * off) and the state views. Content views go into the bubble (addMessageContentView) or take the
 * whole row (addMessageContentViewByItem).
 */
public class MessageCustomHolder extends RecyclerView.ViewHolder implements IBaseViewHolder {
    public MessageLayoutUI.Properties properties = MessageLayoutUI.Properties.getInstance();
    public FrameLayout msgContentFrame;
    public TextView isReadText;
    public TextView unreadAudioText;
    public ImageView packetIV;
    protected TextView chatTimeText;
    protected ImageView userIcon;
    protected TextView failedText;
    protected ProgressBar sendingProgress;
    protected LinearLayout contentRow;
    protected FrameLayout itemFrame;
    private boolean bubbleEnabled = true;

    public MessageCustomHolder(View itemView) {
        super(itemView);
        LinearLayout root = new LinearLayout(itemView.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = ScreenUtil.getPxByDp(8);
        root.setPadding(pad, pad / 2, pad, pad / 2);

        chatTimeText = new TextView(itemView.getContext());
        chatTimeText.setGravity(Gravity.CENTER);
        chatTimeText.setTextSize(11);
        chatTimeText.setTextColor(Color.GRAY);
        root.addView(chatTimeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentRow = new LinearLayout(itemView.getContext());
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        userIcon = new ImageView(itemView.getContext());
        userIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GradientDrawable iconBg = new GradientDrawable();
        iconBg.setShape(GradientDrawable.OVAL);
        iconBg.setColor(Color.LTGRAY);
        userIcon.setBackground(iconBg);
        msgContentFrame = new FrameLayout(itemView.getContext());
        isReadText = smallText();
        unreadAudioText = smallText();
        packetIV = new ImageView(itemView.getContext());
        packetIV.setVisibility(View.GONE);
        failedText = smallText();
        failedText.setText("!");
        failedText.setTextColor(Color.RED);
        failedText.setTextSize(16);
        sendingProgress = new ProgressBar(itemView.getContext());
        root.addView(contentRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        itemFrame = new FrameLayout(itemView.getContext());
        root.addView(itemFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView smallText() {
        TextView view = new TextView(itemView.getContext());
        view.setTextSize(11);
        view.setTextColor(Color.GRAY);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * Shows the view inside the bubble.
     */
    public void addMessageContentView(View view) {
        itemFrame.removeAllViews();
        itemFrame.setVisibility(View.GONE);
        contentRow.setVisibility(View.VISIBLE);
        msgContentFrame.removeAllViews();
        detach(view);
        msgContentFrame.addView(view);
        applyBubble();
    }

    /**
     * Shows the view across the whole row, without avatar or bubble.
     */
    public void addMessageContentViewByItem(View view) {
        msgContentFrame.removeAllViews();
        contentRow.setVisibility(View.GONE);
        itemFrame.removeAllViews();
        itemFrame.setVisibility(View.VISIBLE);
        detach(view);
        itemFrame.addView(view);
    }

    public void setBubbleEnabled(boolean enabled) {
        bubbleEnabled = enabled;
        applyBubble();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private boolean self;

    private void applyBubble() {
        if (!bubbleEnabled) {
            msgContentFrame.setBackground(null);
            return;
        }
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(ScreenUtil.getPxByDp(8));
        bubble.setColor(self ? Color.rgb(0xB7, 0xE4, 0xFF) : Color.WHITE);
        msgContentFrame.setBackground(bubble);
        int pad = ScreenUtil.getPxByDp(8);
        msgContentFrame.setPadding(pad, pad, pad, pad);
    }

    /**
     * Lays the row out for the message: own messages on the right, the time when it is more than
     * five minutes after the previous one, the send state, and the item listeners.
     */
    public void layoutViews(final MessageInfo info, final int position, MessageInfo previous, final MessageLayout.OnItemLongClickListener listener) {
        self = info.isSelf();
        bubbleEnabled = true;
        contentRow.removeAllViews();
        int iconSize = ScreenUtil.getPxByDp(40);
        int gap = ScreenUtil.getPxByDp(8);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.setMargins(gap, 0, gap, 0);
        int stateSize = ScreenUtil.getPxByDp(20);
        if (self) {
            contentRow.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            contentRow.addView(sendingProgress, new LinearLayout.LayoutParams(stateSize, stateSize));
            contentRow.addView(failedText);
            contentRow.addView(isReadText);
            contentRow.addView(unreadAudioText);
            contentRow.addView(packetIV);
            contentRow.addView(msgContentFrame, frameParams);
            contentRow.addView(userIcon, iconParams);
        } else {
            contentRow.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            contentRow.addView(userIcon, iconParams);
            contentRow.addView(msgContentFrame, frameParams);
            contentRow.addView(packetIV);
            contentRow.addView(unreadAudioText);
            contentRow.addView(isReadText);
            contentRow.addView(failedText);
            contentRow.addView(sendingProgress, new LinearLayout.LayoutParams(stateSize, stateSize));
        }
        contentRow.setVisibility(View.VISIBLE);
        itemFrame.setVisibility(View.GONE);
        isReadText.setVisibility(View.GONE);
        unreadAudioText.setVisibility(View.GONE);
        packetIV.setVisibility(View.GONE);
        sendingProgress.setVisibility(info.getStatus() == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        failedText.setVisibility(info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);

        boolean showTime = previous == null || info.getMsgTime() - previous.getMsgTime() > 5 * 60;
        chatTimeText.setVisibility(showTime && info.getMsgTime() > 0 ? View.VISIBLE : View.GONE);
        chatTimeText.setText(DateFormat.format("yyyy-MM-dd HH:mm", info.getMsgTime() * 1000));

        String faceUrl = info.getTimMessage() == null ? null : info.getTimMessage().getFaceUrl();
        if (!TextUtils.isEmpty(faceUrl)) {
            Glide.with(userIcon.getContext()).load(faceUrl).circleCrop().into(userIcon);
        } else {
            userIcon.setImageDrawable(null);
        }
        if (listener != null) {
            userIcon.setOnClickListener(v -> listener.onUserIconClick(v, position, info));
            userIcon.setOnLongClickListener(v -> {
                listener.onUserIconLongClick(v, position, info);
                return true;
            });
            failedText.setOnClickListener(v -> listener.onFailedStateViewClick(v, position, info));
            msgContentFrame.setOnLongClickListener(v -> {
                listener.onMessageLongClick(v, position, info);
                return true;
            });
        }
        applyBubble();
    }

    /**
     * Draws a message no chat controller draws: text, image, or a tip line.
     */
    public void layoutDefault(MessageInfo info) {
        if (info.getMsgType() == MessageInfo.MSG_TYPE_IMAGE && (info.getDataUri() != null || info.getDataPath() != null)) {
            // the picture's size, scaled to fit 160 dp (a square when it is not known), so that the load has a size to decode to
            int max = ScreenUtil.getPxByDp(160);
            float scale = info.getImgWidth() > 0 && info.getImgHeight() > 0 ? Math.min(1f * max / info.getImgWidth(), 1f * max / info.getImgHeight()) : 0;
            int width = scale > 0 ? Math.max(1, Math.round(info.getImgWidth() * scale)) : max;
            int height = scale > 0 ? Math.max(1, Math.round(info.getImgHeight() * scale)) : max;
            ImageView image = new ImageView(itemView.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            Glide.with(image.getContext()).load(info.getDataUri() != null ? info.getDataUri().toString() : info.getDataPath())
                    .override(width, height).into(image);
            addMessageContentView(image);
            setBubbleEnabled(false);
            return;
        }
        TextView text = new TextView(itemView.getContext());
        text.setText(info.getExtra() == null ? "" : info.getExtra().toString());
        if (info.getMsgType() == MessageInfo.MSG_TYPE_TIPS || info.getMsgType() == MessageInfo.MSG_STATUS_REVOKE) {
            text.setGravity(Gravity.CENTER);
            text.setTextColor(properties.getTipsMessageFontColor() != 0 ? properties.getTipsMessageFontColor() : Color.GRAY);
            text.setTextSize(properties.getTipsMessageFontSize() != 0 ? properties.getTipsMessageFontSize() : 12);
            if (properties.getTipsMessageBubble() != null) {
                text.setBackground(properties.getTipsMessageBubble());
            }
            addMessageContentViewByItem(text);
            return;
        }
        if (properties.getChatContextFontSize() != 0) {
            text.setTextSize(properties.getChatContextFontSize());
        }
        int color = info.isSelf() ? properties.getRightChatContentFontColor() : properties.getLeftChatContentFontColor();
        text.setTextColor(color != 0 ? color : Color.BLACK);
        addMessageContentView(text);
    }
}
