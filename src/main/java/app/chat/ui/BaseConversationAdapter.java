package app.chat.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.util.FamilyLevelIcons;
import com.evdarex.sliao.util.TimeFormatter;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util2.NumberFormatter;

import strings.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class BaseConversationAdapter extends BaseQuickAdapter {

    public BaseConversationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder holder, Object data) {
        // Assumes every item is a MoLiaoConversation; any other item type throws
        // ClassCastException here.
        bindConversation(holder, (MoLiaoConversation) data);
    }

    public void bindConversation(BaseViewHolder holder, MoLiaoConversation conversation) {
        LinearLayout viewGroup = holder.getView(R.id.es);
        // A non-null c2c means a one-to-one chat; otherwise the row is a group and getGroup() must
        // not return null.
        if (conversation.getC2c() != null) {
            ImageLoader.getInstance().loadAvatar(getContext(),
                    conversation.getC2c().getUser().getPortrait(),
                    holder.getView(R.id.iv_avatar), null);
            holder.setVisible(R.id.vw_online, conversation.getC2c().isOnline());
            holder.setText(R.id.tv_name,
                    conversation.getC2c().getUser().getShowName());
            // Intimacy shows only from 0.1 up; null or a value such as 0.05 hides the label.
            if (conversation.getC2c().getIntimacy() != null && conversation.getC2c().getIntimacy() >= 0.1) {
                holder.setGone(R.id.tv_intimacy, false);
                holder.setText(R.id.tv_intimacy,
                        NumberFormatter.format(getContext().getString(R.string.app_message_item_intimacy),
                                conversation.getC2c().getIntimacy()));
            } else {
                holder.setGone(R.id.tv_intimacy, true);
            }
            // For c2c rows a missing time leaves the label invisible but still taking space; group
            // rows remove it entirely.
            if (conversation.getTime() == null) {
                holder.setVisible(R.id.tv_time, false);
            } else {
                holder.setVisible(R.id.tv_time, true);
                holder.setText(R.id.tv_time,
                        TimeFormatter.formatTime(conversation.getTime()));
            }
            holder.setText(R.id.tv_last_message,
                    conversation.getBrief());
            // Holders are recycled between c2c and group rows, so views used only by groups are
            // reset here.
            holder.setGone(R.id.tv_is_group, true);
            holder.setGone(R.id.iv_family_level, true);
            holder.setGone(R.id.iv_next_step, true);
            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (user != null && user.getGender() == 0 && !TextUtils.isEmpty(conversation.getC2c().getLocation())) {
                holder.setText(R.id.tv_user_city, conversation.getC2c().getLocation());
                holder.setGone(R.id.tv_user_city, StringUtils.isEmpty(conversation.getC2c().getLocation()));
            } else {
                holder.setText(R.id.tv_user_city, conversation.getC2c().getLocation());
                holder.setGone(R.id.tv_user_city, StringUtils.isEmpty(conversation.getC2c().getLocation()));
            }
        } else {
            MoLiaoConversation.GroupConversation group = conversation.getGroup();
            holder.setGone(R.id.tv_is_group, false);
            holder.setGone(R.id.iv_next_step, false);
            ImageLoader.getInstance().loadAvatar(getContext(),
                    group.getAvatar(),
                    holder.getView(R.id.iv_avatar), null);
            holder.setVisible(R.id.vw_online, false);
            holder.setText(R.id.tv_name, group.getName());
            holder.setGone(R.id.tv_intimacy, true);
            holder.setGone(R.id.tv_time, true);
            ImageView familyLevelImage = holder.getView(R.id.iv_family_level);
            familyLevelImage.setVisibility(View.VISIBLE);
            // Levels start at 1, so level 1 uses icon index 0; zero or below clears any icon left
            // from a recycled row.
            if (group.getLevel() > 0) {
                ImageLoader.getInstance().loadResource(getContext(), FamilyLevelIcons.getInstance().getLevelIcon(group.getLevel() - 1), familyLevelImage, null);
            } else {
                familyLevelImage.setImageDrawable(null);
            }
            SpanTextBuilder spanTextBuilder = SpanTextBuilder.with(holder.getView(R.id.tv_last_message));
            // When isAtMine, the app_message_item_at prefix gets its own colour; a null brief
            // leaves only that prefix, or nothing.
            if (group.isAtMine()) {
                spanTextBuilder.append(getContext().getString(R.string.app_message_item_at)).setForegroundColor(Color.parseColor("#EF6643"));
            }
            if (conversation.getBrief() != null) {
                spanTextBuilder.append(conversation.getBrief());
            }
            spanTextBuilder.create();
        }
        // Muted rows with unread messages show only the dot; unmuted rows show the count, capped
        // so 150 shows "99+"; zero unread shows neither.
        holder.setGone(R.id.iv_pot, !(conversation.isMute() && conversation.getUnreadNum() != 0));
        holder.setGone(R.id.vw_unread, conversation.isMute() || conversation.getUnreadNum() == 0);
        holder.setText(R.id.vw_unread, conversation.isMute() ? "" : (conversation.getUnreadNum() > 99 ? "99+" : String.valueOf(conversation.getUnreadNum())));
        // The divider is hidden under the last item only.
        holder.setGone(R.id.vw_line, getItemPosition(conversation) == this.getItemCount() - 1);
        // Pinned rows get a light grey background; others are set transparent so a recycled row
        // loses the grey. The top button then offers the opposite action.
        holder.setBackgroundColor(R.id.cl_content, conversation.isTop() ? 0xfff5f5f5 : 0x00000000);
        holder.setText(R.id.tv_top, conversation.isTop() ? R.string.app_common_untop : R.string.app_common_top);
    }
}
