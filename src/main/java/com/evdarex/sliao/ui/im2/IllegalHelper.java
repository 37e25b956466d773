/*
 * Renders every message it resolves as the same fixed illegal-content notice, reported with type
 * 100019. resolveMessageInfo ignores the incoming message and returns an empty IllegalMessageInfo.
 * bindViewHolder inflates the default text layout with that string, so the content of the original
 * message is never shown.
 */
package com.evdarex.sliao.ui.im2;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.xinuo.qiyu.R;

import java.util.List;

public class IllegalHelper extends BaseHelper<IllegalMessageInfo, IllegalViewHolder, V2TIMMessage> {

    private static IllegalHelper sInstance;
    private IllegalHelper() {}
    public static IllegalHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IllegalHelper();
        }
        return sInstance;
    }

    @Override
    public boolean bindViewHolder(IllegalViewHolder holder, IllegalMessageInfo messageInfo, int position, List<Object> payloads) {
        // Payload rebinds are skipped since the shown text is constant.
        if (!payloads.isEmpty()) {
            return true;
        }
        final View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_default_text_item, null);
        final TextView contentTV = view.findViewById(R.id.content);
        contentTV.setText(Utils.getApp().getString(R.string.app_im_message_brief_illegal));
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Both dimensions wrap the text, so the notice sizes to the string rather than the row.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.addMessageContentView(view);
        return true;
    }

    @Override
    public IllegalViewHolder createViewHolder(ViewGroup parent) {
        return new IllegalViewHolder(createView(parent));
    }

    @Override
    public IllegalMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        return new IllegalMessageInfo();
    }

    @Override
    public int getMsgType() {
        return 100019;
    }
}
