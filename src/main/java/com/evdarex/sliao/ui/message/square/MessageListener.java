/*
 * Handles taps on the square chat's message list on behalf of SquareChatActivity. A tap or long
 * press on a sender's avatar opens a bottom popup with four actions: send a gift, open the
 * sender's home page, start a private chat, or mention the sender in the input box. Each action
 * turns the message's IM sender id into a numeric user id. Gift and mention first load the
 * sender's TUser asynchronously and act on the main thread, with the subscription tied to the
 * activity's destruction and errors sent to the shared TransferCallback. It reaches into the
 * activity's public chatLayout field, so the activity must have set that field before any click
 * arrives.
 */
package com.evdarex.sliao.ui.message.square;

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

import app.error2.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import app.navigation.ActivityNavigator;

import razerdp.basepopup.QuickPopupBuilder;

import razerdp.basepopup.QuickPopupConfig;

import service.ServiceLocator;

public class MessageListener implements MessageLayout.OnItemLongClickListener {
    /**
     * Every action runs against this activity: its dialogs, its navigation context and its
     * chatLayout.
     */
    private final SquareChatActivity activity;

    public MessageListener(SquareChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
        // The true flag on each withClick closes the popup once an item is tapped; the popup is
        // anchored on the tapped avatar view with bottom gravity.
        QuickPopupBuilder.with(activity).contentView(R.layout.app_popup_group_chat_user_menu)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_send_gift, v -> sendGiftFromMessage(messageInfo, v), true)
                        .withClick(R.id.tv_user_home, v -> openUserHome(messageInfo, v), true)
                        .withClick(R.id.tv_chat, v -> openPrivateChat(messageInfo, v), true)
                        .withClick(R.id.tv_at, v -> mentionUser(messageInfo, v), true)
                ).show(view);
    }

    @Override
    public void onUserIconLongClick(View view, int position, MessageInfo messageInfo) {
        // A long press on an avatar gives the same menu as a tap.
        onUserIconClick(view, position, messageInfo);
    }

    @Override
    public void onFailedStateViewClick(View v, int position, MessageInfo info) {
        // A tap on the failed-send marker asks for confirmation before the activity resends the
        // message.
        activity.showResendDialog(info);
    }

    @Override
    public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
        // A long press on the bubble shows the chat layout's own item menu for that position.
        activity.chatLayout.getMessageLayout().showItemPopMenu(position, messageInfo, view);
    }

    private void sendGiftToUser(TUser user) {
        // Wrapped in a one-element list because the gift dialog takes a list of recipients.
        ArrayList<TUser> users = new ArrayList<>(1);
        users.add(user);
        activity.showSendGiftDialog(users);
    }

    private void sendGiftFromMessage(MessageInfo messageInfo, View v) {
        // Loads the sender's TUser, then opens the gift dialog with that user as recipient; if the
        // activity is destroyed first, AutoDispose drops the result, so no dialog opens on a dead
        // screen.
        UserRepository.getInstance().getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::sendGiftToUser, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void openUserHome(MessageInfo messageInfo, View v) {
        long fromUserId = IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser());
        ActivityNavigator.getInstance().openUserHome(activity, fromUserId);
    }

    private void openPrivateChat(MessageInfo messageInfo, View v) {
        long fromUserId = IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser());
        // Passes false as the third argument; SquareChatActivity.toChatAndShowGiftDialog opens the
        // same chat with true.
        ActivityNavigator.getInstance().openPrivateChat(activity, fromUserId, false);
    }

    private void insertMentionText(MessageInfo messageInfo, TUser toUser) {
        // Puts the target's nickname into the input box together with the sender's IM id, not the
        // numeric user id.
        activity.chatLayout.getInputLayout().updateInputText(toUser.getNickName(), messageInfo.getFromUser());
    }

    private void mentionUser(MessageInfo messageInfo, View v) {
        // Follows the same load-then-act path as sendGiftFromMessage, but the result fills the
        // input box instead of opening a dialog.
        UserRepository.getInstance().getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(toUser -> insertMentionText(messageInfo, toUser), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * These static entry points let code that holds a listener instance trigger the private popup
     * actions directly; each forwards its arguments unchanged.
     */
    public static void onMentionClick(MessageListener listener, MessageInfo messageInfo, View view) {
        listener.mentionUser(messageInfo, view);
    }

    public static void onPrivateChatClick(MessageListener listener, MessageInfo messageInfo, View view) {
        listener.openPrivateChat(messageInfo, view);
    }

    public static void onSendGiftClick(MessageListener listener, MessageInfo messageInfo, View view) {
        listener.sendGiftFromMessage(messageInfo, view);
    }

    public static void onUserHomeClick(MessageListener listener, MessageInfo messageInfo, View view) {
        listener.openUserHome(messageInfo, view);
    }
}
