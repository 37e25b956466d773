/*
 * Runs the group chat screen for one family. It takes the family id and name from saved state or
 * launch extras, turns the id into a group ChatInfo, and sets up the chat layout's title bar,
 * input menu and a top-rank badge, which is reloaded on every start. Gift sending goes through
 * dialog fragments found by tag; the user-picker result and the number-input callback both feed
 * the open "send_gift" dialog. The ChatController, IM event and event-bus registrations made in
 * onViewCreated are undone in onDestroyView, so the two must stay paired. Most ChatController
 * navigation callbacks forward to ActivityNavigator, and MessageItemListener reaches back in
 * through the public static helpers.
 */
package com.evdarex.sliao.ui.message.family;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.chat.ui.GiftButtonView;
import app.chat.ui.GiftConfirmDialog;
import app.chat.ui.GiftNumInputDialog;
import app.chat.ui.IconViewFactory;


import com.blankj.utilcode.util.Utils;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyWealthRankListBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.im2.ChatController;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.MoLiaoGiftDialog;
import com.evdarex.sliao.ui.widget.announcement.ChatAnnouncementView;
import com.evdarex.sliao.util.ImSendFailedListener;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ImageLoadHelper;
import app.util.ImageLoader;

import app.error2.TransferCallback;

import service.ServiceLocator;

import com.blankj.utilcode.util.KeyboardUtils;
import display.ImageOptions;

import app.navigation.ActivityNavigator;

import app.preview.config.GlideImageDisplayer;
import com.previewlibrary.view.BasePhotoFragment;

import app.usertask.UserTaskDialogs;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class FamilyChatActivity extends BaseActivity implements
        MoLiaoGiftDialog.RoomGiftDialogListener,
        GiftNumInputDialog.GiftNumInputListener,
        ChatController.ChatControllerListener {
    /**
     * These keys are written both by createBundle into launch extras and by onSaveInstanceState,
     * so initBeforeView can read either source with the same lookups.
     */
    public static final String FAMILY_ID_KEY = FamilyChatActivity.class.getName() + ".family_id";
    public static final String FAMILY_NAME_KEY = FamilyChatActivity.class.getName() + ".family_name";
    /**
     * A single final instance is kept so that the listener removed in onDestroyView is the same
     * object that was added in onViewCreated.
     */
    public final IMEventListener imEventListener = new ImSendFailedListener(this, null);
    public ChatLayout chatLayout;
    public View rankView;
    public LinearLayout gamesLayout;
    /**
     * Set once in initBeforeView. It feeds the group IM id, the rank request, the gift dialog and
     * the matching of family-info events.
     */
    public long familyId;
    public String familyName;
    public ImageView rankBgView;
    public ImageView rankAvatarView;
    public ImageView messageBgView;
    /**
     * Created lazily on the first resend request and reused afterwards. Its listener is replaced
     * on every call, so Confirm always resends the message from the latest call.
     */
    public CommonWhiteDialog retryDialog;

    /**
     * Builds the extras this activity expects at launch; without them initBeforeView has no family
     * id or name to read.
     */
    public static Bundle createBundle(long familyId, String familyName) {
        Bundle arguments = new Bundle();
        arguments.putLong(FAMILY_ID_KEY, familyId);
        arguments.putString(FAMILY_NAME_KEY, familyName);
        return arguments;
    }

    // Static accessors used by MessageItemListener.
    public static ChatLayout getChatLayout(FamilyChatActivity activity) {
        return activity.chatLayout;
    }

    public static void resendMessage(FamilyChatActivity activity, MessageInfo info) {
        activity.showResendDialog(info);
    }

    public static void showSendGiftDialogStatic(FamilyChatActivity activity, ArrayList<TUser> users) {
        activity.showSendGiftDialog(users);
    }

    /**
     * Only the first item is shown, since loadFamilyRank asks for a single entry. An empty list
     * swaps in the empty badge and clears the avatar, so a face from an earlier load is not left
     * behind.
     */
    private void showRankTop(MoLiaoFamilyWealthRankListBean bean) {
        List<MoLiaoFamilyWealthRankListBean.ItemBean> items = bean.getItems();
        if (items.size() > 0) {
            MoLiaoFamilyWealthRankListBean.ItemBean item = items.get(0);
            rankBgView.setImageResource(R.mipmap.app_family_chat_bar_rank_user);
            ImageLoader.getInstance().loadAvatar(this, item.getUser().getPortrait(), rankAvatarView, null);
        } else {
            rankBgView.setImageResource(R.mipmap.app_family_chat_bar_rank_empty);
            rankAvatarView.setImageDrawable(null);
        }
    }

    private void onEmojiClick(View view) {
        chatLayout.getInputLayout().handleEmojiClicked();
    }

    private void openFamilyInfo(View view) {
        ActivityNavigator.getInstance().openFamilyRankList(this, familyId);
    }

    private void onFamilyDetailClick(View view) {
        ActivityNavigator.getInstance().openFamilyDetail(this, familyId);
    }

    private void onSendPhotoClick(View view) {
        chatLayout.getInputLayout().startSendPhoto();
    }

    private void onCaptureClick(View view) {
        chatLayout.getInputLayout().startCapture();
    }

    /**
     * Expects at least one gift in the list; only the first one is passed to the confirm dialog.
     */
    private void onGiftLoaded(int uid, int type, boolean isAnchor, List<GiftShopItemBean> gifts) {
        openGiftDetailDialog(uid, type, gifts.get(0), isAnchor);
    }

    /**
     * Runs on every onStart, so the badge is refreshed each time the screen returns. Results are
     * observed on the main thread because showRankTop touches views, and AutoDispose without an
     * explicit event ends the subscription at the lifecycle event that mirrors the current one.
     */
    public final void loadFamilyRank() {
        MoLiaoRepository.getInstance()
                .getFamilyWealthRankList(familyId, 1, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showRankTop, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void showResendDialog(MessageInfo info) {
        // The title and content are set only when the dialog is first built; later calls reuse
        // them unchanged.
        if (retryDialog == null) {
            retryDialog = new CommonWhiteDialog(this);
            retryDialog.setTitle(getString(R.string.app_common_dialog_title));
            retryDialog.setContent(getString(R.string.app_dialog_retry_send_message));
        }
        retryDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // The same MessageInfo object that failed is sent again, so the failed bubble in
                // the list is the one retried.
                chatLayout.sendMessage(info, true);
            }
        });
        retryDialog.show();
    }


    /**
     * The tag check keeps repeated taps from stacking a second gift dialog. A null list, as passed
     * by the input-menu gift button, gives no preset recipients. The tag "send_gift" is also what
     * onActivityResult and onGiftNumInputDialogNum look up.
     */
    public final void showSendGiftDialog(ArrayList<TUser> users) {
        FragmentManager fm = getSupportFragmentManager();
        final String tag = "send_gift";
        if (fm.findFragmentByTag(tag) == null) {
            MoLiaoGiftDialog.newInstance(2,
                    null,
                    familyId,
                    users).show(fm, tag);
        }
    }


    /**
     * Opened through getGiftOtherListener; the number the user enters comes back through
     * onGiftNumInputDialogNum.
     */
    public final void showGiftNumInput() {
        FragmentManager fm = getSupportFragmentManager();
        final String tag = "send_gift_num_input";
        if (fm.findFragmentByTag(tag) == null) {
            GiftNumInputDialog.newInstance().show(fm, tag);
        }
    }

    /**
     * Guarded by its own tag, so only one confirm dialog can be showing at a time.
     */
    public final void openGiftDetailDialog(int uid, int type, GiftShopItemBean item, boolean isAnchor) {
        FragmentManager fm = getSupportFragmentManager();
        final String tag = "show_gift_detail_dialog";
        if (fm.findFragmentByTag(tag) == null) {
            GiftConfirmDialog.newInstance(uid, type, item, 0L, isAnchor, true).show(fm, tag);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_chat;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On recreation the saved state is used; on a fresh launch the intent extras are used. A
        // fresh launch therefore needs the extras built by createBundle.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        // If the key is absent, Bundle.getLong yields 0 and getString yields null.
        familyId = savedInstanceState.getLong(FAMILY_ID_KEY);
        familyName = savedInstanceState.getString(FAMILY_NAME_KEY);
        setStatusBarDark(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(FAMILY_ID_KEY, familyId);
        outState.putString(FAMILY_NAME_KEY, familyName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000:
                // The picked users go to the gift dialog still open under "send_gift". If that
                // dialog has already been dismissed, the picked users are dropped.
                if (data != null) {
                    ArrayList<TUser> users = data.getParcelableArrayListExtra("user_list_data");
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("send_gift");
                    if (fragment != null) {
                        ((MoLiaoGiftDialog) fragment).onSendUsersChanged(users);
                    }
                }
                break;
        }
    }

    @Override
    public void getGiftOtherListener() {
        showGiftNumInput();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Applies KeyboardUtils' workaround so the layout resizes when the soft keyboard opens on
        // this full-screen-style screen.
        KeyboardUtils.fixAndroidBug5497(this);

        chatLayout = findViewById(R.id.cl_chat);
        messageBgView = findViewById(R.id.iv_message_bg);
        ImageLoadHelper.load(messageBgView, ImageOptions.getMessageBackground());
        gamesLayout = findViewById(R.id.ll_games);
        gamesLayout.setVisibility(View.GONE);
        ChatInfo chatInfo = new ChatInfo();
        // The IM conversation id is derived from the numeric family id, and the group type makes
        // the chat layout open a group conversation rather than a one-to-one chat.
        chatInfo.setId(IDConverterUtil.getIMIdByGroupId(familyId));
        chatInfo.setChatName(familyName);
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        chatLayout.setChatInfo(chatInfo, this);
        chatLayout.initDefault();
        // The message list, divider and title bar are made transparent so the background image
        // loaded into messageBgView shows through.
        chatLayout.getMessageLayout().setBackgroundColor(Color.TRANSPARENT);
        chatLayout.getViewLine().setBackgroundColor(Color.TRANSPARENT);
        chatLayout.getTitleBar().setRightIcon(R.mipmap.app_icon_more);
        chatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_white);
        chatLayout.getTitleBar().getMiddleTitle().setTextColor(Color.WHITE);
        chatLayout.getTitleBar().setOnRightClickListener(this::onFamilyDetailClick);
        chatLayout.getTitleBar().setBackgroundColor(Color.TRANSPARENT);
        // The built-in more and emoji panels are turned off and replaced by the custom menu items
        // below; the emoji item calls handleEmojiClicked itself.
        chatLayout.getInputLayout().disableMoreInput(true);
        chatLayout.getInputLayout().disableEmojiInput(true);
        chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this, R.mipmap.app_chat_input_album, this::onSendPhotoClick));
        chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this, R.mipmap.app_chat_input_camera, this::onCaptureClick));
        chatLayout.getInputLayout().addInputMoreMenu(new GiftButtonView(this, view -> showSendGiftDialog(null)).getView());
        chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this, R.mipmap.app_chat_input_emoji, this::onEmojiClick));

        // The rank badge is added to the title bar's right area beside the more icon. Tapping the
        // badge opens the rank list, while the more icon opens the family detail.
        ViewGroup titleRightView = chatLayout.getTitleBar().getRightContent();
        rankView = View.inflate(this, R.layout.app_top_family_chat_rank, null);
        rankBgView = rankView.findViewById(R.id.iv_bg);
        rankAvatarView = rankView.findViewById(R.id.iv_user_avatar);
        titleRightView.addView(rankView);
        rankView.setOnClickListener(this::openFamilyInfo);

        // Taps on messages and avatars go to MessageItemListener, which calls back through this
        // class's static helpers.
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageItemListener(this));
        ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
        ChatAnnouncementView chatAnnouncementView = findViewById(R.id.cav_announcement);
        // The announcement text comes from the locally cached config, not from a network request.
        chatAnnouncementView.setContent(config.getChatTips());
        // Each of these three registrations is undone in onDestroyView; adding one here without
        // removing it there would leave this activity referenced after it is gone.
        ChatController.getInstance().addListener(this);
        TUIKit.addIMEventListener(imEventListener);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChatController.getInstance().removeListener(this);
        TUIKit.removeIMEventListener(imEventListener);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void toCharmLevel() {
        ActivityNavigator.getInstance().openMyLevel(this, 1);
    }

    @Override
    public void toEditInfo() {
        ActivityNavigator.getInstance().openEditInformation(this);
    }

    @Override
    public void toExternalWeb(String url) {
        ActivityNavigator.getInstance().openUrl(this, url);
    }

    @Override
    public void toFamilyList() {
        ActivityNavigator.getInstance().openHomeFamily(this);
    }

    @Override
    public void toGift(long uid, int type, int tab, boolean isAnchor) {
        // Unlike loadFamilyRank, this subscription stays alive until ON_DESTROY, so a gift lookup
        // that finishes while the activity is stopped still opens the dialog.
        ShopRepository.getInstance()
                .getGiftShopItemWithDiscountById(Collections.singletonList(uid))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(gifts -> onGiftLoaded(type, tab, isAnchor, gifts), ServiceLocator.get(TransferCallback.class)::onError);

    }

    @Override
    public void toIncome() {
        ActivityNavigator.getInstance().openMyIncome(this);
    }

    @Override
    public void toLevel() {
        ActivityNavigator.getInstance().openMyLevel(this, 0);
    }

    @Override
    public void toLookPhoto(List photoList, long userId, int index) {
        // The signed-in user is needed to tell whether the photos belong to someone else. If no
        // local user exists, nothing happens.
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user == null) {
            return;
        }
        if (!photoList.isEmpty()) {
            // The preview bundle flags whether there is more than one photo and whether the owner
            // differs from the signed-in user. For example, two photos of another user give true
            // and true.
            GPreviewBuilder.from(this)
                    .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(userId,
                            photoList.size() > 1,
                            user.getUserId() != userId))
                    .setData(photoList)
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(index)
                    .setSingleFling(true)
                    .setDrag(false)
                    .setFullscreen(false)
                    .start(GlideImageDisplayer.getInstance());
        }
    }

    @Override
    public void toMain() {
        ActivityNavigator.getInstance().openMainWithTab(this, 0);
    }

    @Override
    public void toModifySign() {
        // The edit screen is prefilled with the current signature taken from the locally stored
        // user.
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user == null) {
            return;
        }
        ActivityNavigator.getInstance().openEditCommonModify(
                this,
                1,
                Utils.getApp().getString(R.string.app_mine_modify_sign_title),
                user.getSign());
    }

    @Override
    public void toMomentDetail(long momentId) {
        ActivityNavigator.getInstance().openDynamicDetail(this, momentId, false);
    }

    @Override
    public void toPhoto() {
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo != null) {
            ActivityNavigator.getInstance().openUserAlbumEdit(this, selfInfo.getUserId());
        }
    }

    @Override
    public void toPrivateChat(long userId) {
        ActivityNavigator.getInstance().openPrivateChat(this, userId, false);
    }

    @Override
    public void toPublishMoment() {
        ActivityNavigator.getInstance().openDynamicRelease(this);
    }

    @Override
    public void toRealPerson() {
        ActivityNavigator.getInstance().openMyRealAuthentication(this);
    }

    @Override
    public void toRecharge(Long needMoney) {
        ActivityNavigator.getInstance().openRecharge(this, needMoney);
    }

    @Override
    public void toSentGift(long uid, long giftId, int giftNum, boolean isAnchor) {
        // Loads the recipient, preferring the local copy, and then opens the gift dialog with that
        // user preselected; see sendGiftToUser.
        UserRepository.getInstance()
                .getUserInfoPreferLocal(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::sendGiftToUser, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void sendGiftToUser(TUser user) {
        // Wraps the single user in a list because showSendGiftDialog takes a recipient list.
        ArrayList<TUser> users = new ArrayList<>(1);
        users.add(user);
        showSendGiftDialog(users);
    }

    @Override
    public void toTask(int type) {
        UserTaskDialogs.getInstance().handleTaskAction(this, type);
    }

    @Override
    public void toTaskCenter() {
        ActivityNavigator.getInstance().openUserTask(this);
    }

    @Override
    public void toUserAlbum(long userId) {
        ActivityNavigator.getInstance().openUserAlbumEdit(this, userId);
    }

    @Override
    public void toUserHome(long userId) {
        ActivityNavigator.getInstance().openUserHome(this, userId);
    }

    @Override
    public void toVerifyCenter() {
        ActivityNavigator.getInstance().openMyAuthentication(this);
    }

    @Override
    public void toVideoMatch() {
        ActivityNavigator.getInstance().openVideoMatch(this, false);
    }

    @Override
    public void toVipView() {
        ActivityNavigator.getInstance().openMyVipActivity(this);
    }

    @Override
    public void toVisitor() {
        ActivityNavigator.getInstance().openMyVisitorList(this);
    }

    @Override
    public void toVoiceIdentifyRecord() {
        ActivityNavigator.getInstance().openVoiceIdentify(this);
    }

    @Override
    public void toVoiceMatch() {
        ActivityNavigator.getInstance().openVoiceMatch(this, false);
    }

    @Override
    public void toWeb(String title, String url) {
        ActivityNavigator.getInstance().openWeb(this, title, url);
    }

    @Override
    public void toCallVideo(long userId) {
    }

    @Override
    public void toCallVoice(long userId) {
    }

    @Override
    public void toChatAndShowGiftDialog(long userId) {
    }

    @Override
    public void toFamilyDetail(long familyId) {
    }

    @Override
    public void toFamilyChat(long familyId) {
    }

    @Override
    public void toFamilyApply(long familyId) {
    }

    @Override
    public void toWechatView() {
    }

    @Override
    public void toWechatSet() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // exitChat runs only when the activity is really going away, not on a temporary pause such
        // as opening the photo picker.
        if (isFinishing() || isDestroyed()) {
            chatLayout.exitChat();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        loadFamilyRank();
    }

    @Override
    public void onGiftNumInputDialogNum(GiftNumInputDialog dialog, int num) {
        // The number entered in the input dialog updates the count in the open gift dialog; if no
        // gift dialog is open, the number is discarded.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("send_gift");
        if (fragment != null) {
            ((MoLiaoGiftDialog) fragment).updateGiftCount(num);
        }
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean knapsackListBean) {
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void sendWelcomeFamilyMessage(long userId, String name) {
        // Builds an @-mention of the new member by IM id, with text "@" + name + the welcome
        // string, and sends it as a new message rather than a retry.
        MessageInfo message = MessageInfoUtil.buildTextAtMessage(Collections.singletonList(IDConverterUtil.getIMIdByUserId(userId)), "@" + name + getString(R.string.app_activity_family_chat_welcome));
        chatLayout.sendMessage(message, false);
    }

    @Override
    public void showGiftDialog() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoFamilyInfoChanged(MoLiaoFamilyInfoChangedEvent event) {
        // Scans the changed families for this chat's id. On a match it updates both the stored
        // chat name and the visible title, then stops at that first match.
        for (BaseInfoBean.FamilyBean family : event.getData()) {
            if (family.getId() == familyId) {
                chatLayout.getChatInfo().setChatName(family.getName());
                chatLayout.getTitleBar().setTitle(family.getName(), ITitleBarLayout.POSITION.MIDDLE);
                break;
            }
        }
    }

    /**
     * Static forwarders that expose the private click handlers to code outside this class.
     */
    public static void handleEmojiClick(FamilyChatActivity activity, View view) {
        activity.onEmojiClick(view);
    }

    public static void onFamilyInfoClick(FamilyChatActivity activity, View view) {
        activity.onFamilyDetailClick(view);
    }

    public static void onFamilyRankClick(FamilyChatActivity activity, View view) {
        activity.openFamilyInfo(view);
    }

    public static void onCaptureClick(FamilyChatActivity activity, View view) {
        activity.onCaptureClick(view);
    }

    public static void onChatClick(FamilyChatActivity activity, View view) {
        activity.onSendPhotoClick(view);
    }
}
