/*
 * Renders chat messages that have no dedicated helper as a placeholder showing the generic
 * "unknown message" string. resolveMessageInfo only records whether the sender id is exactly
 * "administrator". bindViewHolder then takes one of two paths. An admin message gets a full-width
 * tip view styled with the chat's tip properties. Any other message gets a text content view
 * styled with the chat font size and the left or right colour. A single shared instance is
 * obtained through getInstance.
 */
package com.evdarex.sliao.ui.im2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.xinuo.qiyu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息辅助器：不支持的消息类型
 */
public class UnsupportedHelper extends BaseCustomHelper<UnsupportedMessageInfo, UnsupportedViewHolder>
{
    /**
     * Created lazily on the first getInstance call and returned unchanged by every later call.
     */
    @Nullable
    private static UnsupportedHelper sInstance;

    private UnsupportedHelper()
    {

    }

    @NonNull
    public static UnsupportedHelper getInstance()
    {
        if (sInstance == null)
            sInstance = new UnsupportedHelper();
        return sInstance;
    }

    /**
     * A new empty list on each call, so this helper claims no custom type codes of its own.
     */
    @Override
    public List<Integer> getCustomMessageType()
    {
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public UnsupportedViewHolder createViewHolder(@NonNull ViewGroup parent)
    {
        return new UnsupportedViewHolder(createView(parent));
    }

    @NonNull
    @Override
    public UnsupportedMessageInfo resolveMessageInfo(@NonNull V2TIMMessage msg)
    {
        // A literal comparison on the constant, so a null sender falls through to the non-admin
        // branch instead of throwing.
        if ("administrator".equals(msg.getSender()))
        {
            return new UnsupportedMessageInfo(true);
        }
        return new UnsupportedMessageInfo(false);
    }

    @Override
    public int getMsgType()
    {
        return 100003;
    }

    @Override
    public boolean bindViewHolder(@NonNull UnsupportedViewHolder holder, @NonNull UnsupportedMessageInfo info,
                                  int position, @NonNull List<Object> payloads)
    {
        // A non-empty payload marks a partial refresh of an item whose content view already
        // exists, so it reports success without inflating again.
        if (!payloads.isEmpty())
            return true;

        MessageLayoutUI.Properties properties = holder.properties;
        // Strings are looked up through the application context, while inflation below uses the
        // item view's context.
        Context context = Utils.getApp();
        if (info.isAdmin()) {
            View itemView = View.inflate(holder.itemView.getContext(), R.layout.app_im_un_supported_tip_item, null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            TextView tipMessageAsTextView = itemView.findViewById(R.id.chat_tips_tv);
            tipMessageAsTextView.setText(context.getString(R.string.app_im_message_brief_unknown));
            // Each tip style is applied only when set: a null bubble or a zero colour or size
            // keeps the value from the inflated layout.
            if (null != properties.getTipsMessageBubble())
                tipMessageAsTextView.setBackground(properties.getTipsMessageBubble());
            if (0 != properties.getTipsMessageFontColor())
                tipMessageAsTextView.setTextColor(properties.getTipsMessageFontColor());
            if (0 != properties.getTipsMessageFontSize())
                tipMessageAsTextView.setTextSize(properties.getTipsMessageFontSize());
            holder.addMessageContentViewByItem(itemView);
        } else {
            View itemView = View.inflate(holder.itemView.getContext(), R.layout.app_im_un_supported_text_item, null);
            // Unlike the tip branch, the text view wraps its width to the content and fills the
            // height.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(layoutParams);
            TextView contentText = itemView.findViewById(R.id.msg_body_tv);
            contentText.setText(context.getString(R.string.app_im_message_brief_unknown));
            if (0 != properties.getChatContextFontSize()) {
                contentText.setTextSize(properties.getChatContextFontSize());
            }
            // The self flag picks the right-hand colour and otherwise the left-hand one; zero
            // again means keep the layout colour.
            if (info.isSelf()) {
                if (0 != properties.getRightChatContentFontColor()) {
                    contentText.setTextColor(properties.getRightChatContentFontColor());
                }
            } else {
                if (0 != properties.getLeftChatContentFontColor()) {
                    contentText.setTextColor(properties.getLeftChatContentFontColor());
                }
            }
            // The text view is added through addMessageContentView, whereas the tip is added
            // through addMessageContentViewByItem.
            holder.addMessageContentView(itemView);
        }
        return true;
    }
}
