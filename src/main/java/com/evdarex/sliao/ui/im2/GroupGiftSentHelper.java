/*
 * Renders group chat messages that announce a sent gift. Each message becomes a card with the gift
 * icon, name and count, the receiver's avatar and name, and a send button. resolveMessageInfo
 * decodes the custom element's UTF-8 JSON, looks the gift up in the locally cached config and the
 * receiver in the user repository, and builds a bare TUser from the id when the receiver isn't
 * cached. The single instance subscribes to the user repository's event bus, so changed user info
 * is pushed into matching gift messages of the current group chat and those rows are rebound with
 * payload 8. Clicks reach a listener set through setListener.
 */
package com.evdarex.sliao.ui.im2;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoIMGroupGiftSentNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoader;
import service.ServiceLocator;
import app.error2.TransferCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupGiftSentHelper extends BaseCustomHelper<GroupGiftSentMessageInfo, GroupGiftSentViewHolder> {
    private static GroupGiftSentHelper sInstance;

    /**
     * Registering here means events are delivered from the first getInstance call onward, and only
     * to this one instance.
     */
    private GroupGiftSentHelper() {
        UserRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static GroupGiftSentHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GroupGiftSentHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // The only custom message type this helper claims, so resolveMessageInfo only sees
        // payloads of this type.
        return Collections.singletonList(1000022);
    }

    /**
     * Stops silently when the current user's info isn't cached locally. When the receiver is the
     * current user, it shows a state message instead of sending. Otherwise it forwards receiver
     * id, gift id, count and the isSelf flag to the listener, if one is set.
     */
    private void handleSendGiftClick(GroupGiftSentMessageInfo messageInfo, View v) {
        SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (self == null) {
            return;
        }
        if (messageInfo.getReceiver().getUserId() == self.getUserId()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_group_gift_send_can_not_send_self);
            return;
        }
        if (mListener != null) {
            mListener.toSentGift(messageInfo.getReceiver().getUserId(),
                    messageInfo.getGift().getGiftId(),
                    messageInfo.getGiftNum(),
                    messageInfo.isSelf());
        }
    }

    private void handleUserHomeClick(GroupGiftSentMessageInfo messageInfo, View v) {
        if (mListener != null) {
            mListener.toUserHome(messageInfo.getReceiver().getUserId());
        }
    }

    /**
     * Used both by the full bind and by the payload-only rebind, so the given view must contain
     * tv_receiver_name and iv_avatar.
     */
    private void updateReceiver(View view, TUser receiver) {
        TextView nameTV = view.findViewById(R.id.tv_receiver_name);
        nameTV.setText(receiver.getShowName());
        ImageLoader.getInstance().loadAvatar(view.getContext(), receiver.getPortrait(), view.findViewById(R.id.iv_avatar), null);
    }

    /**
     * Does nothing when no group chat provider is current. One pass over the data source maps each
     * receiver id to every (position, message) pair. Each changed user then replaces the receiver
     * object in those messages and triggers a partial rebind. For example, gift messages at
     * positions 3 and 7 both sent to user 42 are both updated when user 42 appears in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        ChatProvider provider = GroupChatManagerKit.getInstance().getCurrentProvider();
        if (provider == null) {
            return;
        }
        List<MessageInfo> datasource = provider.getDataSource();
        // Keyed by receiver id. If several gift messages share a receiver, all of them are kept
        // and refreshed.
        Map<Long, List<Pair<Integer, GroupGiftSentMessageInfo>>> positonMap = new HashMap<>();
        for (int i = 0, size = datasource.size(); i < size; ++i) {
            MessageInfo info = datasource.get(i);
            if (info instanceof GroupGiftSentMessageInfo) {
                GroupGiftSentMessageInfo messageInfo = (GroupGiftSentMessageInfo) info;
                List<Pair<Integer, GroupGiftSentMessageInfo>> list = positonMap.get(messageInfo.getReceiver().getUserId());
                if (list == null) {
                    list = new ArrayList<>();
                    positonMap.put(messageInfo.getReceiver().getUserId(), list);
                }
                list.add(new Pair<>(i, messageInfo));
            }
        }
        // Users in the event who receive no visible gift message find no entry in the map and are
        // skipped.
        for (TUser user : event.getData()) {
            List<Pair<Integer, GroupGiftSentMessageInfo>> pairs = positonMap.get(user.getUserId());
            if (pairs != null) {
                for (Pair<Integer, GroupGiftSentMessageInfo> pair : pairs) {
                    pair.second.setReceiver(user);
                    // payload flag 8: refresh only the receiver part of the item
                    provider.updateAdapterPayload(pair.first, 8);
                }
            }
        }
    }

    /**
     * Stays null until setListener is called; both click handlers check for null and do nothing
     * without a listener.
     */
    private GroupGiftSentHelperListener mListener;

    public void setListener(GroupGiftSentHelperListener listener) {
        this.mListener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean bindViewHolder(GroupGiftSentViewHolder holder, GroupGiftSentMessageInfo messageInfo, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                // Assumes every payload is an Integer flag, as posted by
                // onUserInfoMemoryCacheChanged.
                if (((Integer) payload & 8) != 0) {
                    updateReceiver(holder.itemView.findViewById(R.id.cl_custom_root), messageInfo.getReceiver());
                }
                break;
            }
            return true;
        }
        final View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_group_gift_sent_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(246.0F), DensityUtils.dp2px(88.0F)));
        RoundRectView envelope = view.findViewById(R.id.rrv_bg);
        // The corner with zero radius points to the sender's side: top-right for the user's own
        // messages, top-left for others. Each side's bottom corner on the same edge gets the
        // larger 12 dp radius.
        if (messageInfo.isSelf()) {
            envelope.setTopLeftRadiusDp(7);
            envelope.setTopRightRadius(0);
            envelope.setBottomRightRadiusDp(12);
            envelope.setBottomLeftRadiusDp(7);
        } else {
            envelope.setTopLeftRadiusDp(0);
            envelope.setTopRightRadiusDp(7);
            envelope.setBottomRightRadiusDp(7);
            envelope.setBottomLeftRadiusDp(12);
        }

        // The gift icon is loaded at a fixed 55×55 dp, whatever its source size.
        ImageLoader.getInstance().loadSizedFill(
                holder.itemView.getContext(),
                messageInfo.getGift().getIcon(),
                view.findViewById(R.id.iv_gift),
                0,
                DensityUtils.dp2px(55.0F),
                DensityUtils.dp2px(55.0F),
                null
        );

        updateReceiver(view, messageInfo.getReceiver());

        TextView giftNameTV = view.findViewById(R.id.tv_gift_name);
        // Name and count are joined with a bare "x", so gift "Rose" with count 3 shows "Rosex3".
        giftNameTV.setText(messageInfo.getGift().getName() + "x" + messageInfo.getGiftNum());
        TextView sendBtn = view.findViewById(R.id.tv_send);
        // Own messages get the continue label and others the send label; both buttons call
        // handleSendGiftClick.
        if (messageInfo.isSelf()) {
            sendBtn.setText(Utils.getApp().getString(R.string.app_group_gift_send_continue));
        } else {
            sendBtn.setText(Utils.getApp().getString(R.string.app_group_gift_send_send));
        }
        sendBtn.setOnClickListener(v -> handleSendGiftClick(messageInfo, v));
        view.findViewById(R.id.iv_avatar).setOnClickListener(v -> handleUserHomeClick(messageInfo, v));
        holder.addMessageContentView(view);
        // The bubble is turned off because the card draws its own rounded background.
        holder.setBubbleEnabled(false);
        return true;
    }

    @Override
    public GroupGiftSentViewHolder createViewHolder(ViewGroup parent) {
        return new GroupGiftSentViewHolder(createView(parent));
    }

    @Override
    public GroupGiftSentMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        final Gson gson = new Gson();
        MoLiaoIMGroupGiftSentNotify notify = gson.fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGroupGiftSentNotify.class);

        final ConfigBean.GiftBean gift = MoLiaoRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGiftId());
        if (gift == null) {
            return null;
        }

        TUser receiver = UserRepository.getInstance().getUserInfosNullable(
                Collections.singletonList(notify.getData().getReceiver())
        ).get(0);

        if (receiver == null) {
            receiver = TUser.newInstance(notify.getData().getReceiver());
        }
        return new GroupGiftSentMessageInfo(receiver, gift, notify.getData().getGiftNum());
    }

    @Override
    public int getMsgType() {
        // Matches the type that GroupGiftSentMessageInfo's constructor stamps on itself, pairing
        // this helper with that info class.
        return 100015;
    }

    public interface GroupGiftSentHelperListener {
        void toSentGift(long receiverId, long giftId, int giftNum, boolean flag);
        void toUserHome(long userId);
    }

    /**
     * Static bridges that let callers outside the class run the private click handlers of a given
     * helper.
     */
    public static void onSendGiftClick(GroupGiftSentHelper helper, GroupGiftSentMessageInfo info, View view) {
        helper.handleSendGiftClick(info, view);
    }

    public static void onUserHomeClick(GroupGiftSentHelper helper, GroupGiftSentMessageInfo info, View view) {
        helper.handleUserHomeClick(info, view);
    }
}
