/*
 * Handles taps in the family chat message list and sends each action back to FamilyChatActivity
 * through its public static helpers. A tap on a failed message asks for a resend, a long-press on
 * a message shows the layout's item menu, and a tap or long-press on an avatar opens a bottom
 * popup with gift, home, private-chat and mention actions. The gift and mention actions first load
 * the sender by converting the message's IM id to a user id, then act on the main thread, and are
 * disposed on ON_DESTROY.
 */
package com.evdarex.sliao.ui.message.family;

import com.uber.autodispose.AutoDispose;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Lifecycle;


import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import app.error2.TransferCallback;

import razerdp.basepopup.QuickPopupBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import razerdp.basepopup.QuickPopupConfig;

import app.navigation.ActivityNavigator;

public class MessageItemListener implements MessageLayout.OnItemLongClickListener {

    /**
     * Kept for the listener's whole life; the chat layout holds this listener from onViewCreated
     * onward.
     */
    private final FamilyChatActivity activity;

    public MessageItemListener(FamilyChatActivity activity) {
        this.activity = activity;
    }

    /**
     * The sender's IM id is converted back to the numeric user id the navigator expects.
     */
    private void openUserHome(MessageInfo messageInfo, View view) {
        ActivityNavigator.getInstance().openUserHome(activity,
                IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()));
    }

    private void openPrivateChat(MessageInfo messageInfo, View view) {
        ActivityNavigator.getInstance().openPrivateChat(activity,
                IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()), false);
    }

    /**
     * Inserts the nickname into the input together with the raw IM id from the message, so the
     * sent text can carry a real @-mention.
     */
    private void mentionUser(MessageInfo messageInfo, TUser user) {
        FamilyChatActivity.getChatLayout(activity).getInputLayout()
                .updateInputText(user.getNickName(), messageInfo.getFromUser());
    }

    /**
     * Loads the sender, preferring the local copy, before mentioning, because the nickname is not
     * taken from the message itself.
     */
    private void fetchSenderForMention(MessageInfo messageInfo, View view) {
        UserRepository.getInstance()
                .getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> mentionUser(messageInfo, user), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Wraps the sender in a one-item list as the preset recipient of the family gift dialog.
     */
    private void sendGiftToUser(TUser user) {
        ArrayList<TUser> users = new ArrayList<>(1);
        users.add(user);
        FamilyChatActivity.showSendGiftDialogStatic(activity, users);
    }

    private void fetchSenderForGift(MessageInfo messageInfo, View view) {
        UserRepository.getInstance()
                .getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::sendGiftToUser, ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void onFailedStateViewClick(View view, int position, MessageInfo messageInfo) {
        // Delegates to the activity's confirm dialog, which resends this same MessageInfo.
        FamilyChatActivity.resendMessage(activity, messageInfo);
    }


    @Override
    public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
        // All four actions act on the message's sender.
        QuickPopupBuilder.with(activity)
                .contentView(R.layout.app_popup_group_chat_user_menu)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_send_gift, v -> fetchSenderForGift(messageInfo, v), true)
                        .withClick(R.id.tv_user_home, v -> openUserHome(messageInfo, v), true)
                        .withClick(R.id.tv_chat, v -> openPrivateChat(messageInfo, v), true)
                        .withClick(R.id.tv_at, v -> fetchSenderForMention(messageInfo, v), true)
                )
                .show(view);
    }

    @Override
    public void onUserIconLongClick(View view, int position, MessageInfo messageInfo) {
        // A long-press on an avatar behaves exactly like a tap.
        onUserIconClick(view, position, messageInfo);
    }

    @Override
    public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
        // Long-press on a message body uses the chat layout's own item menu for that position.
        FamilyChatActivity.getChatLayout(activity).getMessageLayout().showItemPopMenu(position, messageInfo, view);
    }

    /**
     * Static forwarders that give outside code access to the private popup actions.
     */
    public static void privateChatClick(MessageItemListener owner, MessageInfo messageInfo, View view) {
        owner.openPrivateChat(messageInfo, view);
    }

    public static void mentionClick(MessageItemListener owner, MessageInfo messageInfo, View view) {
        owner.fetchSenderForMention(messageInfo, view);
    }

    public static void userHomeClick(MessageItemListener owner, MessageInfo messageInfo, View view) {
        owner.openUserHome(messageInfo, view);
    }

    public static void sendGiftClick(MessageItemListener owner, MessageInfo messageInfo, View view) {
        owner.fetchSenderForGift(messageInfo, view);
    }
}
