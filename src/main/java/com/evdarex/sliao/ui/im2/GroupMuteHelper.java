/*
 * Shows a group mute or unmute notice as one full-width line of text. resolveMessageInfo decodes
 * the UTF-8 JSON payload of custom type 1000023 and keeps only the muted flag. bindViewHolder uses
 * that flag to choose between the mute and unmute strings. The helper is a lazily created single
 * instance reached through getInstance.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoIMGroupMuteNotify;
import com.xinuo.qiyu.R;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class GroupMuteHelper extends BaseCustomHelper<GroupMuteMessageInfo, GroupMuteViewHolder> {

    private static GroupMuteHelper sInstance;
    private GroupMuteHelper() {}
    public static GroupMuteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GroupMuteHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        return Collections.singletonList(1000023);
    }

    @Override
    public boolean bindViewHolder(GroupMuteViewHolder holder, GroupMuteMessageInfo messageInfo, int position, List<Object> payloads) {
        // Partial rebinds return at once because the text depends only on the muted flag, which
        // never changes after the first bind.
        if (!payloads.isEmpty()) {
            return true;
        }
        final View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_text_item, null);
        TextView title = view.findViewById(R.id.title_one);
        title.setText(Utils.getApp().getString(messageInfo.isMute() ? R.string.app_im_custom_message_mute : R.string.app_im_custom_message_unmute));
        // Full width with wrapped height, so the notice spans the row whatever the string length.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.addMessageContentViewByItem(view);
        return true;
    }

    @Override
    public GroupMuteViewHolder createViewHolder(ViewGroup parent) {
        return new GroupMuteViewHolder(createView(parent));
    }

    @Override
    public GroupMuteMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        final Gson gson = new Gson();
        MoLiaoIMGroupMuteNotify notify = gson.fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGroupMuteNotify.class);
        return new GroupMuteMessageInfo(notify.getData().isMuted());
    }

    @Override
    public int getMsgType() {
        return 100016;
    }
}
