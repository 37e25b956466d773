/*
 * Runs the world square group chat screen. It reads the square id, sets up the chat layout as a
 * group conversation with a transparent, white-titled look and a custom input menu, and tells the
 * repository it entered the world chat. Message taps go to MessageListener, which calls back into
 * this activity's public chatLayout and dialog helpers. As ChatController's listener it receives
 * navigation requests from chat content and turns most of them into ActivityNavigator calls, while
 * several are left empty here. Gift flows use dialog fragments found by tag, so a second request
 * while one is showing is ignored, and results such as recipient or count changes are routed to
 * the open dialog.
 */
package com.evdarex.sliao.ui.message.square;

import com.uber.autodispose.AutoDispose;
import app.square.ui.SquareRuleDialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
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

import app.error2.TransferCallback;

import com.previewlibrary.view.BasePhotoFragment;

import app.util.ImageLoadHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.navigation.ActivityNavigator;

import org.jetbrains.annotations.NotNull;

import app.preview.config.GlideImageDisplayer;

import service.ServiceLocator;

import app.usertask.UserTaskDialogs;

import display.ImageOptions;
import com.blankj.utilcode.util.KeyboardUtils;

public class SquareChatActivity extends BaseActivity implements
        MoLiaoGiftDialog.RoomGiftDialogListener,
        GiftNumInputDialog.GiftNumInputListener, ChatController.ChatControllerListener {

    /**
     * This key is used both in the launch bundle and in saved state, so recreation reads the id
     * from the same slot.
     */
    public static final String EXTRA_SQUARE_ID = SquareChatActivity.class.getName() + ".square_id";

    /**
     * Registered with TUIKit in onViewCreated and removed in onDestroyView; being final, removal
     * gets the same instance that was added.
     */
    public final IMEventListener imEventListener = new ImSendFailedListener(this, null);

    public String squareId;
    public ImageView messageBg;
    public ChatLayout chatLayout;
    public LinearLayout gamesLayout;
    /**
     * Null until the first resend request, then built once and reused.
     */
    public CommonWhiteDialog retryDialog;

    /**
     * Builds the launch extras; initBeforeView reads the id back under EXTRA_SQUARE_ID.
     */
    public static Bundle createBundle(String squareId) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_SQUARE_ID, squareId);
        return arguments;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the intent, so after recreation the id comes from
        // onSaveInstanceState. The activity must be started with extras holding this key.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        squareId = bundle.getString(EXTRA_SQUARE_ID);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_square_chat;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        KeyboardUtils.fixAndroidBug5497(this);

        chatLayout = findViewById(R.id.cl_chat);
        messageBg = findViewById(R.id.iv_message_bg);
        ImageLoadHelper.load(messageBg, ImageOptions.getMessageBackground());
        gamesLayout = findViewById(R.id.ll_games);
        // Hidden from the start; nothing in this class shows it again.
        gamesLayout.setVisibility(View.GONE);
        // The square id serves as the group conversation id, with a fixed localized title.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(squareId);
        chatInfo.setChatName(getString(R.string.app_activity_square_chat));
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        chatLayout.setChatInfo(chatInfo, this);
        // All styling below comes after initDefault, so it is applied on top of the layout's
        // default setup.
        chatLayout.initDefault();
        //messageList
        chatLayout.getMessageLayout().setBackgroundColor(Color.TRANSPARENT);
        //divider line
        chatLayout.getViewLine().setBackgroundColor(Color.TRANSPARENT);
        //titleBar
        chatLayout.getTitleBar().getRightTitle().setText(getString(R.string.app_world_chat_rule));
        chatLayout.getTitleBar().getRightTitle().setTextColor(Color.WHITE);
        chatLayout.getTitleBar().getRightIcon().setVisibility(View.GONE);
        chatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_white);
        chatLayout.getTitleBar().getMiddleTitle().setTextColor(Color.WHITE);
        chatLayout.getTitleBar().setOnRightClickListener(view -> showChatRuleDialog());
        chatLayout.getTitleBar().setBackgroundColor(Color.TRANSPARENT);
        //chatInputLayout
        chatLayout.getInputLayout().disableMoreInput(true);
        chatLayout.getInputLayout().disableEmojiInput(true);
        chatLayout.getInputLayout().addInputMoreMenu(
                IconViewFactory.createIconView(this, R.mipmap.app_chat_input_album,
                        view -> chatLayout.getInputLayout().startSendPhoto()));
        chatLayout.getInputLayout().addInputMoreMenu(
                IconViewFactory.createIconView(this, R.mipmap.app_chat_input_camera,
                        view -> chatLayout.getInputLayout().startCapture()));
        chatLayout.getInputLayout().addInputMoreMenu(new GiftButtonView(this, view -> {
            // Passes null, so no recipient list is given; message-driven paths pass a one-user
            // list instead.
            showSendGiftDialog(null);
        }).getView());
        chatLayout.getInputLayout().addInputMoreMenu(
                IconViewFactory.createIconView(this, R.mipmap.app_chat_input_emoji,
                        this::onEmojiClicked));
        //setListener
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageListener(this));

        // Tells the repository the user entered the world chat. The result is discarded and only
        // errors are handled, and the call is dropped if the activity is destroyed.
        MoLiaoRepository.getInstance()
                .enterWorldChat()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);

        // Read synchronously from local storage; the announcement shows its chat tips.
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        ChatAnnouncementView announcementView = findViewById(R.id.cav_announcement);
        announcementView.setContent(configBean.getChatTips());

        // Paired with the removals in onDestroyView; without them the controller and TUIKit would
        // keep references to a destroyed activity.
        ChatController.getInstance().addListener(this);

        TUIKit.addIMEventListener(imEventListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id so initBeforeView finds it after recreation.
        outState.putString(EXTRA_SQUARE_ID, squareId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChatController.getInstance().removeListener(this);
        TUIKit.removeIMEventListener(imEventListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls exitChat only when the activity is really leaving; a plain pause, such as opening
        // the camera or album, leaves the chat untouched.
        if (isFinishing() || isDestroyed()) {
            chatLayout.exitChat();
        }
    }

    private void onEmojiClicked(View v) {
        chatLayout.getInputLayout().handleEmojiClicked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count. Request code 1000 carries a recipient list under
        // user_list_data, which is passed to the gift dialog if it is still open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            if (data != null) {
                ArrayList<TUser> users = data.getParcelableArrayListExtra("user_list_data");
                //refresh send user data
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentByTag("send_gift");
                if (fragment != null) {
                    MoLiaoGiftDialog giftDialog = (MoLiaoGiftDialog) fragment;
                    giftDialog.onSendUsersChanged(users);
                }
            }
        }
    }

    private void onGiftShopItemLoaded(int position, int remainingTime, boolean isActivityGift, List<GiftShopItemBean> beans) {
        // Takes the first item, so the list must not be empty; toGift requests exactly one id.
        GiftShopItemBean shopItemBean = beans.get(0);
        showGiftDetailDialog(position, remainingTime, shopItemBean, isActivityGift);
    }

    @Override
    public void toMain() {
        ActivityNavigator.getInstance().openMainWithTab(this, 0);
    }

    @Override
    public void toLookPhoto(@NotNull List urls, long userId, int position) {
        TUser loginUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (loginUser != null) {
            // The preview needs a local self record and at least one URL; otherwise nothing
            // happens. The bundle says whether there are several images and whether the photos
            // belong to someone else; for example, self id 7 and userId 9 gives true.
            if (!urls.isEmpty()) {
                GPreviewBuilder.from(this)
                        .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(userId, urls.size() > 1, loginUser.getUserId() != userId))
                        .setData(urls)
                        .setUserFragment(BasePhotoFragment.class)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setFullscreen(false)
                        .start(GlideImageDisplayer.getInstance());
            }
        }
    }

    @Override
    public void toExternalWeb(@NotNull String url) {
        ActivityNavigator.getInstance().openUrl(this, url);
    }

    /**
     * This family callback is empty, as are toFamilyApply, toFamilyChat and toFamilyDetail below,
     * so those actions do nothing from the square chat.
     */
    @Override
    public void sendWelcomeFamilyMessage(long familyId, @NotNull String nickname) {
    }

    @Override
    public void toCharmLevel() {
        // Opens the level screen with 1, while toLevel passes 0.
        ActivityNavigator.getInstance().openMyLevel(this, 1);
    }

    @Override
    public void toLevel() {
        ActivityNavigator.getInstance().openMyLevel(this, 0);
    }

    @Override
    public void toFamilyApply(long familyId) {
    }

    @Override
    public void toFamilyChat(long familyId) {
    }

    @Override
    public void toFamilyDetail(long familyId) {
    }

    @Override
    public void toFamilyList() {
        ActivityNavigator.getInstance().openHomeFamily(this);
    }

    @Override
    public void toEditInfo() {
        ActivityNavigator.getInstance().openEditInformation(this);
    }

    @Override
    public void toMomentDetail(long momentId) {
        ActivityNavigator.getInstance().openDynamicDetail(this, momentId,false);
    }

    @Override
    public void toPhoto() {
        // Does nothing when no local self info exists.
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo != null) {
            ActivityNavigator.getInstance().openUserAlbumEdit(this, selfInfo.getUserId());
        }
    }

    @Override
    public void toPublishMoment() {
        ActivityNavigator.getInstance().openDynamicRelease(this);
    }

    @Override
    public void toVideoMatch() {
        ActivityNavigator.getInstance().openVideoMatch(this, false);
    }

    @Override
    public void toTask(int father) {
        // Hands the task action, keyed by father, to the shared task dialog helper.
        UserTaskDialogs.getInstance().handleTaskAction(this, father);
    }

    @Override
    public void toTaskCenter() {
        ActivityNavigator.getInstance().openUserTask(this);
    }

    @Override
    public void toPrivateChat(long userId) {
        ActivityNavigator.getInstance().openPrivateChat(this, userId, false);
    }

    @Override
    public void toSentGift(long giftSenderId, long giftId, int position, boolean isActivityGift) {
        // Only giftSenderId is used: the sender is loaded and the gift dialog opens with them as
        // recipient, through the same one-element list as the message menu.
        UserRepository.getInstance().getUserInfoPreferLocal(giftSenderId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::sendGiftToUser, ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void toRealPerson() {
        ActivityNavigator.getInstance().openMyRealAuthentication(this);
    }

    @Override
    public void toUserHome(long userId) {
        ActivityNavigator.getInstance().openUserHome(this, userId);
    }

    @Override
    public void toGift(long giftId, int position, int remainingTime, boolean isActivityGift) {
        // Looks up the one gift with discount info, then shows its confirm dialog through
        // onGiftShopItemLoaded with the caller's position, remaining time and activity flag.
        ShopRepository.getInstance().getGiftShopItemWithDiscountById(Collections.singletonList(giftId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> onGiftShopItemLoaded(position, remainingTime,isActivityGift, items),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The voice and video callbacks, the WeChat ones and showGiftDialog further down are all empty
     * on this screen.
     */
    @Override
    public void toCallVoice(long userId) {
    }

    @Override
    public void toCallVideo(long userId) {
    }

    @Override
    public void toRecharge(@Nullable Long availableMoney) {
        ActivityNavigator.getInstance().openRecharge(this, availableMoney);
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
    public void toVerifyCenter() {
        ActivityNavigator.getInstance().openMyAuthentication(this);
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
    public void toIncome() {
        ActivityNavigator.getInstance().openMyIncome(this);
    }

    @Override
    public void toModifySign() {
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Skips the edit screen when there is no local self record, since its sign is the
        // prefilled value.
        if (selfUserInfo == null) {
            return;
        }
        ActivityNavigator.getInstance().openEditCommonModify(this, 1,
                Utils.getApp().getString(R.string.app_mine_modify_sign_title), selfUserInfo.getSign());
    }

    @Override
    public void toUserAlbum(long userId) {
        ActivityNavigator.getInstance().openUserAlbumEdit(this, userId);
    }

    @Override
    public void toWechatSet() {
    }

    @Override
    public void toWechatView() {
    }

    @Override
    public void giftDialogSendSuccess(@NotNull RoomGiftKnapsackListBean item) {
        // ignore
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // No user id is known here, so null is passed.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void getGiftOtherListener() {
        // The gift dialog's request for a custom count opens the input dialog, which reports back
        // through onGiftNumInputDialogNum.
        showGiftNumInputDialog();
    }

    @Override
    public void onGiftNumInputDialogNum(GiftNumInputDialog dialog, int num) {
        //更新礼物选择数量
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("send_gift");
        // Does nothing if the gift dialog has closed in the meantime.
        if (fragment != null) {
            MoLiaoGiftDialog giftDialog = (MoLiaoGiftDialog) fragment;
            giftDialog.updateGiftCount(num);
        }
    }

    @Override
    public void toWeb(@Nullable String url, @Nullable String html) {
        ActivityNavigator.getInstance().openWeb(this, url, html);
    }

    @Override
    public void showGiftDialog() {
    }

    /**
     * The same single-recipient wrapper as in MessageListener; used by toSentGift.
     */
    private void sendGiftToUser(TUser user) {
        ArrayList<TUser> users = new ArrayList<>(1);
        users.add(user);
        showSendGiftDialog(users);
    }

    public final void showResendDialog(final MessageInfo retryMessageInfo) {
        // Title and content are set only once, when the dialog is first built.
        if (retryDialog == null) {
            retryDialog = new CommonWhiteDialog(this);
            retryDialog.setTitle(getString(R.string.app_common_dialog_title));
            retryDialog.setContent(getString(R.string.app_dialog_retry_send_message));
        }
        // The listener is replaced on every call, so confirm resends the message from the latest
        // request rather than the first.
        retryDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Dismisses first, then hands the message back to the chat layout with true as the
                // second argument.
                chatLayout.sendMessage(retryMessageInfo, true);
            }
        });
        retryDialog.show();
    }

    public final void showGiftNumInputDialog() {
        // Each show method checks its fragment tag first, so a repeat request while that dialog is
        // open is ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("send_gift_num_input");
        if (fragment != null) {
            return;
        }
        GiftNumInputDialog.newInstance().show(getSupportFragmentManager(), "send_gift_num_input");
    }

    public final void showSendGiftDialog(ArrayList<TUser> users) {
        // The send_gift tag is also how onActivityResult and onGiftNumInputDialogNum find this
        // dialog, so all three must use the same string.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("send_gift");
        if (fragment != null) {
            return;
        }
        MoLiaoGiftDialog.newInstance(1, null, null, users).show(getSupportFragmentManager(), "send_gift");
    }

    public final void showGiftDetailDialog(int position, int remainingTime, GiftShopItemBean shopItemBean, boolean isActivityGift) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("show_gift_detail_dialog");
        if (fragment != null) {
            return;
        }
        GiftConfirmDialog.newInstance(position, remainingTime, shopItemBean, 0L,isActivityGift, true).show(getSupportFragmentManager(), "show_gift_detail_dialog");
    }

    public final void showChatRuleDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("square_chat_rule");
        if (fragment != null) {
            return;
        }
        SquareRuleDialogFragment.newInstance().show(getSupportFragmentManager(), "square_chat_rule");
    }

    /**
     * These static helpers act on a given activity instance and mirror the camera and album input
     * entries, the title bar rule action and the game room.
     */
    public static void onCaptureClick(SquareChatActivity activity, View view) {
        activity.chatLayout.getInputLayout().startCapture();
    }

    public static void onPhotoClick(SquareChatActivity activity, View view) {
        activity.chatLayout.getInputLayout().startSendPhoto();
    }

    public static void onRuleClick(SquareChatActivity activity, View view) {
        activity.showChatRuleDialog();
    }

    public static void onGamesClick(SquareChatActivity activity, View view) {
        ActivityNavigator.getInstance().openRoomGoldenEggDefault(activity, false);
    }

    @Override
    public void toChatAndShowGiftDialog(long userId) {
        // Same as toPrivateChat except that the third argument is true.
        ActivityNavigator.getInstance().openPrivateChat(this, userId, true);
    }
}
