/*
 * Hosts a one-to-one chat screen built on the TUIKit ChatLayout and adds a call menu, gifts, games
 * and task prompts around it. The peer's id comes from the saved state or the intent extras in
 * initBeforeView. onViewCreated then wires the views, registers listeners and starts the loads:
 * the blacklist check, one zipped request for per-user state, the coupon, the SMS config and the
 * call prices. Every Rx result is observed on the main thread and written into shared fields such
 * as userType, intimacyThreshold, intimacyValue, couponAvailable and the price caches, which the
 * call paths read later. A call goes through startCall and checkPriceConfig to either a price
 * picker or a direct startVideoCall or startVoiceCall, and each of those checks userType, the
 * blacklist set and the intimacy threshold before it dials.
 */
package com.evdarex.sliao.ui.message;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.chat.ui.CallTypeDialog;
import app.chat.ui.GiftButtonView;
import app.chat.ui.GiftConfirmDialog;
import app.chat.ui.GiftNumInputDialog;
import app.chat.ui.IconViewFactory;
import app.chat.ui.QuickWordsDialog;
import app.chat.ui.WechatIconView;
import app.chat.ui.WechatOfferState;


import com.blankj.utilcode.util.Utils;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.constants.UserOPT;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoChatTaskChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.base.base.common.beans.SmsTzBean;
import com.evdarex.datacenter.http.modules.base.user.friend.Api;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.InFriendBlacklists;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.PriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ResetPriceConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.MyChatPrice;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.task.MoLiaoChatTaskInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.manager.announce.AnnouncementManager;
import com.evdarex.sliao.ui.im2.ChatController;
import com.evdarex.sliao.ui.message.widget.HeartTitleHelper;
import com.evdarex.sliao.ui.mine.bean.MoLiaoChatPriceSettingBean;
import com.evdarex.sliao.ui.mine.widget.WechatCertifyDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomBannerBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.RoomGiftDialog;
import com.evdarex.sliao.ui.widget.announcement.ChatAnnouncementView;
import com.evdarex.sliao.util.CallLauncher;
import com.evdarex.sliao.util.CoinUnitNames;
import com.evdarex.sliao.util.ImSendFailedListener;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import app.util.ChatBgLoader;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.ThrottleClickListener;
import app.util.ClickThrottle;

import app.navigation.ActivityNavigator;

import boxdialog.BoxNoticeDialog;
import boxdialog.BoxRecordDialog;
import boxdialog.CreateBoxDialog;

import service.ServiceLocator;

import app.manager.LoadingManager;
import app.error2.TransferCallback;

import gift.GiftEffectAnimator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import com.evdarex.sliao.ui.message.widget.UserIntimacyInfoDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import com.tencent.qcloud.tim.uikit.component.photoview.UserFragment;

import app.dragsort.WechatDialogs;

import json.JsonUtils;

import org.greenrobot.eventbus.ThreadMode;

import app.usertask.UserTaskDialogs;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import app.preview.config.GlideImageDisplayer;

import com.bigkoo.pickerview.view.OptionsPickerView;

import app.util2.CommonUtils;
import app.util2.NumberFormatter;

import app.message.PrivateChatItemHandler;

import org.greenrobot.eventbus.Subscribe;

import display.ImageOptions;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;

public class PrivateChatActivity extends BaseActivity implements RoomGiftDialog.GiftDialogListener,
        GiftNumInputDialog.GiftNumInputListener, RoomBoxDialog.RoomBoxDialogListener, CreateBoxDialog.CreateBoxListener,
        ChatController.ChatControllerListener, GiftEffectAnimator.SeatLocator, CallTypeDialog.Listener,
        QuickWordsDialog.Listener, InputLayout.IconAndVoiceClickListener {
    /**
     * Keys are prefixed with the class name, and createBundle, initBeforeView and
     * onSaveInstanceState all use the same two keys, so a restored instance reads back what was
     * saved.
     */
    public static final String EXTRA_CHAT_USER_ID = PrivateChatActivity.class.getName() + ".chat_user_id";
    public static final String EXTRA_IS_SHOW_SEND_GIFT = PrivateChatActivity.class.getName() + ".is_show_send_gift";

    /**
     * Created once on the first resend prompt and reused after that; showResendDialog replaces
     * only its listener, so each confirm resends the message it was shown for.
     */
    public CommonWhiteDialog confirmDialog;
    public OptionsPickerView videoPicker;
    /**
     * Built by initVideoChatPriceSettingInfoBean from the server price list and null until a price
     * config with prices arrives; while it is null, onVideoPriceSelected ignores picks.
     */
    public MoLiaoChatPriceSettingInfoBean videoPriceSetting;
    public MoLiaoChatPriceSettingInfoBean voicePriceSetting;
    public OptionsPickerView voicePicker;
    public ChatLayout chatLayout;
    public LinearLayout videoTipLayout;
    public ImageView chatBgImage;
    public ImageView closeTaskImage;
    public ImageView closeVideoTipImage;
    public ConstraintLayout taskLayout;
    public ConstraintLayout complaintLayout;
    public TextView taskNameText;
    public TextView taskRewardText;
    public TextView videoTipText;
    public Button taskConfirmButton;
    public Banner gamesBanner;
    public CircleIndicator bannerIndicator;
    public ImageButton nextMsgButton;
    public ImageButton smsTzButton;

    /**
     * Peer user id, set in initBeforeView before any view work; every request, dialog and
     * navigation on this screen keys off it.
     */
    public long chatUserId;
    /**
     * Null until loadUserState completes. Both call paths and the call menu icon return early
     * while it is null; 0 goes through CallLauncher, 1 goes through the match repository, and any
     * other value is only logged.
     */
    public Integer userType;
    /**
     * Taken from the local user cache in initChat, so it can be null, and replaced whenever
     * onUserInfoMemoryCacheChanged reports this id; refreshVideoTip and loadCallPrice do nothing
     * useful while it is null.
     */
    public TUser chatUser;
    public boolean showSendGift;
    /**
     * Null until loadCallPrice succeeds, and in that case showCallTypeDialog passes -1 for both
     * prices; onCallPriceLoaded later pushes the real prices into an open dialog.
     */
    public PriceBean chatPrice;
    public ImSendFailedListener imSendFailedListener;
    /**
     * Intimacy needed before calls are allowed. It starts at 3.0 and is replaced by the server
     * requirement in applyChatData; when it is null, the calls and the call icon do nothing.
     */
    public Double intimacyThreshold = 3.0;
    /**
     * Current intimacy with the peer, fed by the HeartTitleHelper callback; it is compared against
     * intimacyThreshold for the video tip and for call gating.
     */
    public double intimacyValue = 0.0;
    /**
     * Cleared when the server reports the tip closed or when the user taps the close icon;
     * refreshVideoTip keeps the tip hidden while it is false.
     */
    public boolean videoTipEnabled = true;
    /**
     * Collects the target user, the intimacy threshold and the two wechat flags;
     * resolveWechatOffer turns them into the mode that picks the call menu layout.
     */
    public final WechatOfferState wechatOfferState = new WechatOfferState();
    /**
     * Set to false when the complaint bar is hidden by its timer or by its close icon.
     */
    public boolean taskRunning = true;
    /**
     * Null until loadSmsConfig returns. The SMS button click loads it first when it is missing, so
     * showSmsNotifyDialog is only reached from that click once a config exists.
     */
    public SmsTzBean smsConfig = null;
    /**
     * Five-second timer that hides the complaint bar; it is cancelled by the bar's close icon and
     * in onDestroyView.
     */
    public ScheduledFuture taskFuture = null;

    // -1 until the call menu has been built once
    public int currentMode = -1;
    /**
     * Three states: null means not loaded yet, and refreshCallMode then builds the menu twice;
     * TRUE or FALSE selects the free or paid call icon.
     */
    public Boolean couponAvailable = null;
    /**
     * Source items that passed the minimum price filter, in the same order as the picker rows, so
     * a picker index from onVideoPriceSelected maps straight to its item.
     */
    public List<MoLiaoChatPriceSettingInfoBean.ItemBean> videoItems = new ArrayList<>();
    public List<MoLiaoChatPriceSettingInfoBean.ItemBean> voiceItems = new ArrayList<>();
    /**
     * Picker title texts saved by applyPriceConfig so that checkPriceConfig can put them back
     * without a new request.
     */
    public String voiceLabel = null;
    public String videoLabel = null;
    /**
     * True only when the server enabled pricing and sent a price list; checkPriceConfig reads it
     * to choose between showing a picker and calling at once.
     */
    public Boolean priceEnabled = null;
    public Long pendingUserId = null;
    /**
     * Smallest server price per call type; refreshPicker drops entries below it.
     */
    public Long minVideoPrice = 0L;
    public Long minVoicePrice = 0L;
    /**
     * Current prices from the server, used to preselect the matching picker row.
     */
    public Long selectedVoicePrice = 0L;
    public Long selectedVideoPrice = 0L;
    /**
     * checkPriceConfig fetches the config only while this is false; once applyPriceConfig has run,
     * later calls use the cached labels and flag.
     */
    public boolean priceLoaded = false;
    public Long priceLoadTime = null;
    public Long priceCacheMillis = 60000L;

    /**
     * Builds the extras that initBeforeView reads, so a caller can open the chat for a user and
     * choose whether the gift dialog opens straight away.
     */
    public static Bundle createBundle(long chatUserId, boolean showSendGift) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_CHAT_USER_ID, chatUserId);
        bundle.putBoolean(EXTRA_IS_SHOW_SEND_GIFT, showSendGift);
        return bundle;
    }

    /**
     * Receives TRUE when a coupon or a VIP free count is positive, and FALSE otherwise, including
     * when the request fails.
     */
    public interface CouponCallback {
        void onResult(Boolean couponExists);
    }

    /**
     * checkPriceConfig and applyPriceConfig call exactly one of onEnabled or onDisabled, then
     * onDone.
     */
    public interface PriceConfigCallback {
        void onEnabled();

        void onDone();

        void onDisabled();
    }

    /**
     * Shows the static banner images from RoomBannerBean.getBannerData, scaled to fit inside each
     * slide.
     */
    public class GamesBannerAdapter extends BannerImageAdapter<RoomBannerBean> {
        public GamesBannerAdapter(List<RoomBannerBean> data) {
            super(data);
        }

        @Override
        public void onBindView(BannerImageHolder holder, RoomBannerBean bean, int position, int size) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().loadResource(PrivateChatActivity.this, bean.getImageRes(), holder.imageView, null);
        }
    }

    /**
     * Shows the games banner only when the config's getSmash flag is TRUE. A null config or a
     * false or null flag hides it, so the banner can vanish after a later config.
     */
    private void setupGamesBanner(ConfigBean bean) {
        if (bean == null || !Boolean.TRUE.equals(bean.getSmash())) {
            gamesBanner.setVisibility(View.GONE);
            return;
        }
        gamesBanner.setVisibility(View.VISIBLE);
        // Indicator dots are half-transparent white (alpha 0x80) when idle and opaque white when
        // selected, both 4dp wide; the lifecycle observer ties the banner's own playback to this
        // activity.
        gamesBanner.setAdapter(new GamesBannerAdapter(RoomBannerBean.getBannerData()), true)
                .addBannerLifecycleObserver(this).setOrientation(0).setIndicator(bannerIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorWidth(DensityUtils.dp2px(4.0F), DensityUtils.dp2px(4.0F));
        // The cast gives the lambda the generic listener type, so its first argument arrives as a
        // RoomBannerBean.
        gamesBanner.setOnBannerListener(
                (OnBannerListener<RoomBannerBean>) (banner, position) -> onBannerClick(banner, position));
    }

    /**
     * Position 0 opens the golden egg room and position 1 opens the box dialog; any other position
     * does nothing.
     */
    private void onBannerClick(RoomBannerBean bean, int position) {
        if (position != 0) {
            if (position == 1) {
                showBoxDialog();
            }
        } else {
            ActivityNavigator.getInstance().openRoomGoldenEggDefault(this, false);
        }
    }

    /**
     * Only the first item is shown, so the list from the shop lookup must hold at least one entry.
     */
    private void showGiftDetailFromList(int second, int x, boolean openList, List<GiftShopItemBean> list) {
        showGiftDetailDialog(second, x, list.get(0), openList);
    }

    /**
     * Stores the price and, if the call type dialog is already open under its tag, pushes the
     * video and voice prices into it without reopening it.
     */
    private void onCallPriceLoaded(PriceBean price) {
        this.chatPrice = price;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("common_list_selection");
        if (fragment != null) {
            ((CallTypeDialog) fragment).updatePrices(this.chatPrice.getVideo(), this.chatPrice.getVoice());
        }
    }

    /**
     * The array holds the results of the seven requests zipped in loadUserState, in this order:
     * tip-closed flag, user type, ban state, call requirement, quick words, wechat-set flag and
     * wechat view.
     */
    private void applyChatData(Object[] data) {
        boolean tipClosed = (Boolean) data[0];
        videoTipEnabled = !tipClosed;
        // The request was made for a single id, so the first user entry is the peer.
        userType = ((TypeBean) data[1]).getUsers()[0].getType();
        BanStateBean.UserBean banState = ((BanStateBean) data[2]).getUsers()[0];
        intimacyThreshold = ((IntimacyBean) data[3]).getIntimacy();
        // Runs after the threshold update, so the tip and the input layout see the server
        // requirement instead of the 3.0 default.
        refreshVideoTip();
        chatLayout.getInputLayout().setIntimacy(intimacyValue, intimacyThreshold);
        // For a banned peer, the local conversation is deleted in the background, a message is
        // shown and the screen finishes.
        if (banState.getBanned()) {
            MoLiaoRepository.getInstance().deleteC2CConversation(banState.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_message_user_is_ban);
            finish();
        }
        // An empty list hides the quick word strip. Otherwise the old chips are removed before the
        // new ones are added, so a repeated load does not stack duplicates.
        List<String> quickWords = (List<String>) data[4];
        if (quickWords.isEmpty()) {
            chatLayout.getQuickHSL().setVisibility(View.GONE);
        } else {
            chatLayout.getQuickHSL().setVisibility(View.VISIBLE);
            chatLayout.getQuickLL().removeAllViews();
            for (String quickWord : quickWords) {
                chatLayout.getQuickLL().addView(createQuickWordView(quickWord));
            }
        }
        wechatOfferState.setUseWechatOffer(((HaveBean) data[5]).isHave());
        // Only the view status 2 forces the wechat offer; any other status clears the force flag.
        wechatOfferState.setForceWechatOffer(((ViewBean) data[6]).getStatus() == 2);
        // The cache lookup is made for a single id, and its first element can be null when no
        // intimacy info is cached; the threshold then stays as it was.
        if (chatUser != null) {
            TUserIntimacyInfo userIntimacyInfo = UserRepository.getInstance()
                    .getUserIntimacyInfosNullable(Collections.singleton(chatUser.getUserId()), false).get(0);
            if (userIntimacyInfo != null) {
                wechatOfferState.setThreshold(userIntimacyInfo.getIntimacy());
            }
        }
        // The mode returned by the offer state picks the menu layout. Repeating the current mode
        // still rebuilds, because refreshCallMode forces the rebuild once the coupon state is
        // known.
        refreshCallMode(wechatOfferState.resolveWechatOffer());
    }

    /**
     * When the peer is on the blacklist, its id is added to the shared black user set so
     * isUserBlacklisted stops later calls, and every input route is disabled with the text field
     * emptied.
     */
    private void onBlacklistChecked(InFriendBlacklists blacklists) {
        if (blacklists.getInFriendBlacklist()) {
            AnnouncementManager.getInstance().getBlackUserSet().add(chatUserId);
            ServiceLocator.get(TransferCallback.class).onCancel("\u9ed1\u540d\u5355\u7528\u6237\u65e0\u6cd5\u4ea4\u6d41~");
            chatLayout.getInputLayout().disableSend(true);
            chatLayout.getInputLayout().disableAudioInput(true);
            chatLayout.getInputLayout().disableMoreInput(true);
            chatLayout.getInputLayout().disableCaptureAction(true);
            chatLayout.getInputLayout().disableSendFileAction(true);
            chatLayout.getInputLayout().disableVideoRecordAction(true);
            chatLayout.getInputLayout().disableSendPhotoAction(true);
            chatLayout.getInputLayout().getInputText().setText("");
            chatLayout.getInputLayout().getInputText().setEnabled(false);
            chatLayout.getInputLayout().clearCustomActionList();
        }
    }

    /**
     * Runs on the scheduler thread from initComplaintLayout, which is why hiding the bar goes
     * through runOnUiThread; cancel(false) lets a running task finish instead of interrupting it.
     */
    private void onComplaintTimeout() {
        try {
            runOnUiThread(() -> complaintLayout.setVisibility(View.GONE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        taskRunning = false;
        Future future = taskFuture;
        if (future != null && !future.isCancelled()) {
            taskFuture.cancel(false);
        }
    }

    /**
     * The result is stored before the callback runs. A positive coupon count wins; otherwise a
     * positive VIP free count decides. For example, coupon 0 and vipFree 2 give TRUE, both null
     * give FALSE, and a null info gives FALSE.
     */
    private void onCouponLoaded(CouponCallback callback, CouponInfo info) {
        couponAvailable = Boolean.FALSE;
        if (info != null) {
            if (info.getCoupon() != null && info.getCoupon().intValue() > 0) {
                couponAvailable = Boolean.TRUE;
            } else {
                couponAvailable = info.getVipFree() != null && info.getVipFree().intValue() > 0;
            }
        }
        if (callback != null) {
            callback.onResult(couponAvailable);
        }
    }

    /**
     * The button is only ever made visible here, never hidden. The follow-up runnable runs only
     * when a config arrived, so a null result leaves smsConfig null and shows nothing.
     */
    private void onSmsConfigLoaded(Runnable onLoaded, SmsTzBean bean) {
        smsConfig = bean;
        if (bean != null) {
            if (bean.getOpen()) {
                smsTzButton.setVisibility(View.VISIBLE);
            }
            if (onLoaded != null) {
                onLoaded.run();
            }
        }
    }

    /**
     * options1 indexes videoItems, which matches the picker rows. A non-choosable row shows the
     * out-of-range message instead of calling.
     */
    private void onVideoPriceSelected(int options1, int options2, int options3, View view) {
        if (videoPriceSetting == null) {
            return;
        }
        MoLiaoChatPriceSettingInfoBean.ItemBean item = videoItems.get(options1);
        if (!item.isChoosable()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out);
            return;
        }
        startVideoCallWithPrice(item.getValue());
    }

    /**
     * A non-choosable voice row shows the rating message when its getRatting is TRUE, and the
     * general out-of-range message otherwise.
     */
    private void onVoicePriceSelected(int options1, int options2, int options3, View view) {
        if (voicePriceSetting == null) {
            return;
        }
        MoLiaoChatPriceSettingInfoBean.ItemBean item = voiceItems.get(options1);
        if (!item.isChoosable()) {
            if (Boolean.TRUE.equals(item.getRatting())) {
                ServiceLocator.get(TransferCallback.class)
                        .onState(R.string.app_activity_recharge_setting_show_input_out_ratting);
                return;
            }
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_recharge_setting_show_input_out);
            return;
        }
        startVoiceCallWithPrice(item.getValue());
    }

    /**
     * Puts the server's message into the input hint and clears the hint when the request fails;
     * the null checks keep a late result from touching missing views.
     */
    public final void loadMyChatPrice() {
        SelfRepository.getInstance().getMyChatPrice(chatUserId).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((MyChatPrice price) -> {
                    if (price == null) {
                        return;
                    }
                    String msg = price.getMsg();
                    if (chatLayout != null && chatLayout.getInputLayout() != null
                            && chatLayout.getInputLayout().getInputText() != null) {
                        chatLayout.getInputLayout().getInputText().setHint(msg);
                    }
                }, throwable -> {
                    ServiceLocator.get(TransferCallback.class).onError(throwable);
                    if (chatLayout != null && chatLayout.getInputLayout() != null
                            && chatLayout.getInputLayout().getInputText() != null) {
                        chatLayout.getInputLayout().getInputText().setHint("");
                    }
                });
    }

    /**
     * Keeps only the items priced at or above minPrice, copies them into fresh picker rows, and
     * keeps the originals in the same order for index lookups. For example, values 0, 10 and 20
     * with minPrice 10 give rows 10 and 20; a selected price of 20 selects row 1, and a price not
     * in the list gives -1, which is clamped to row 0.
     */
    public final void refreshPicker(OptionsPickerView picker, MoLiaoChatPriceSettingInfoBean setting, int type,
            long minPrice) {
        if (picker != null && setting != null) {
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = setting.getItems();
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> sourceItems = new ArrayList<>();
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> pickerItems = new ArrayList<>();
            for (MoLiaoChatPriceSettingInfoBean.ItemBean item : items) {
                if (item.getValue() >= minPrice) {
                    MoLiaoChatPriceSettingInfoBean.ItemBean pickerItem = new MoLiaoChatPriceSettingBean();
                    pickerItem.setChoosable(item.isChoosable());
                    pickerItem.setDesc(item.getDesc());
                    pickerItem.setValue(item.getValue());
                    pickerItems.add(pickerItem);
                    sourceItems.add(item);
                }
            }
            // Type 1 stores the filtered items for video; any other type stores them for voice.
            if (type == 1) {
                videoItems = sourceItems;
            } else {
                voiceItems = sourceItems;
            }
            picker.setPicker(pickerItems);
            try {
                int index;
                if (type == 1) {
                    index = pickerItems.stream().map(MoLiaoChatPriceSettingInfoBean.ItemBean::getValue)
                            .collect(Collectors.toList()).indexOf(selectedVideoPrice);
                } else {
                    index = pickerItems.stream().map(MoLiaoChatPriceSettingInfoBean.ItemBean::getValue)
                            .collect(Collectors.toList()).indexOf(selectedVoicePrice);
                }
                // A missing selected price gives index -1, so the first row is preselected
                // instead.
                picker.setSelectOptions(index < 0 ? 0 : index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The optional runnable runs only when a non-null config arrives; errors go to the shared
     * error callback.
     */
    public final void loadSmsConfig(Runnable onLoaded) {
        CommonRepository.getInstance().getSmsNotificationConfig().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> onSmsConfigLoaded(onLoaded, bean),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Marks the price config as loaded and pricing as enabled only when the server flag is set and
     * a price list exists. It updates the titles of pickers that already exist, computes the
     * minimum per type, rebuilds the settings and pickers, and then reports to the callback.
     */
    public final void applyPriceConfig(ResetPriceConfigBean bean, PriceConfigCallback callback) {
        Log.d("TAG", "\u5f53\u524d\u7528\u6237\u4ef7\u683c: " + JsonUtils.toJson(bean));
        com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean prices = bean.getPrices();
        priceLoaded = true;
        priceLoadTime = System.currentTimeMillis();
        priceEnabled = bean.getEnable() && prices != null;
        long minVoice = 0L;
        if (videoPicker != null) {
            // A current price of 0 uses the no-price text; any other value is formatted into the
            // price template, and a fixed prefix is added.
            videoLabel = bean.getVideo().longValue() == 0L
                    ? getString(R.string.app_activity_recharge_setting_show_input_price_null)
                    : NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice),
                    bean.getVideo());
            videoLabel = "\u5f53\u524d:" + videoLabel;
            videoPicker.setTitleText(videoLabel);
        }
        if (voicePicker != null) {
            voiceLabel = bean.getVoice().longValue() == 0L
                    ? getString(R.string.app_activity_recharge_setting_show_input_price_null)
                    : NumberFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice),
                    bean.getVoice());
            voiceLabel = "\u5f53\u524d:" + voiceLabel;
            voicePicker.setTitleText(voiceLabel);
        }
        if (prices != null) {
            List<Long> video = prices.getVideo();
            List<Long> voice = prices.getVoice();
            // Starting at Long.MAX_VALUE lets the first element win, and an empty list gives 0.
            // For example, video prices 30, 10 and 20 give a minimum of 10.
            long minVideo = video.isEmpty() ? 0L : Long.MAX_VALUE;
            for (Long price : video) {
                minVideo = Math.min(minVideo, price.longValue());
            }
            minVoice = voice.isEmpty() ? 0L : Long.MAX_VALUE;
            for (Long price : voice) {
                minVoice = Math.min(minVoice, price.longValue());
            }
            minVideoPrice = minVideo;
            minVoicePrice = minVoice;
            selectedVideoPrice = bean.getVideo();
            selectedVoicePrice = bean.getVoice();
            // The settings must be built before the refresh calls, because refreshPicker reads
            // videoPriceSetting and voicePriceSetting.
            initVideoChatPriceSettingInfoBean(bean);
            initVoiceChatPriceSettingInfoBean(bean);
            refreshVideoPicker();
            refreshVoicePicker();
        }
        if (callback != null) {
            if (priceEnabled) {
                callback.onEnabled();
            } else {
                callback.onDisabled();
            }
            callback.onDone();
        }
    }

    public final void refreshVideoPicker() {
        refreshPicker(videoPicker, videoPriceSetting, 1, minVideoPrice);
    }

    public final void refreshVoicePicker() {
        refreshPicker(voicePicker, voicePriceSetting, 2, minVoicePrice);
    }

    /**
     * Turns every video price into a choosable item, with the free text for 0 and the formatted
     * price otherwise. It needs a non-null price list, which is why applyPriceConfig calls it only
     * inside its prices check.
     */
    public final void initVideoChatPriceSettingInfoBean(ResetPriceConfigBean bean) {
        List<Long> video = bean.getPrices().getVideo();
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> list = new ArrayList<>(video.size());
        for (Long price : video) {
            MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
            item.setValue(price);
            item.setChoosable(true);
            item.setDesc(price.longValue() == 0L
                    ? Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_free)
                    : NumberFormatter.format(
                    Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price), price));
            list.add(item);
        }
        MoLiaoChatPriceSettingInfoBean setting = new MoLiaoChatPriceSettingInfoBean();
        setting.setItems(list);
        videoPriceSetting = setting;
    }

    /**
     * Builds the picker once, showing five rows with the first preselected, then fetches the price
     * config. applyPriceConfig with a null callback refreshes both pickers and their titles when
     * the config arrives.
     */
    public final void createVideoPicker() {
        if (videoPicker == null) {
            videoPicker = new OptionsPickerBuilder(this,
                    (options1, options2, options3, view) -> onVideoPriceSelected(options1, options2, options3, view))
                    .setItemVisibleCount(5).setSelectOptions(0).build();
            MoLiaoRepository.getInstance().getUserPriceresttingConfig(chatUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> applyPriceConfig(bean, null),
                            ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    /**
     * Same conversion as the video version, applied to the voice prices; the list is logged before
     * it is stored.
     */
    public final void initVoiceChatPriceSettingInfoBean(ResetPriceConfigBean bean) {
        List<Long> voice = bean.getPrices().getVoice();
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> list = new ArrayList<>(voice.size());
        for (Long price : voice) {
            MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
            item.setValue(price);
            item.setChoosable(true);
            item.setDesc(price.longValue() == 0L
                    ? Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_free)
                    : NumberFormatter.format(
                    Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price), price));
            list.add(item);
        }
        MoLiaoChatPriceSettingInfoBean setting = new MoLiaoChatPriceSettingInfoBean();
        setting.setItems(list);
        Log.d("TAG", "initVoiceChatPriceSettingInfoBean: " + JsonUtils.toJson(list));
        voicePriceSetting = setting;
    }

    /**
     * Same as createVideoPicker, for voice; both trigger the same config request, and each result
     * rebuilds both pickers.
     */
    public final void createVoicePicker() {
        if (voicePicker == null) {
            voicePicker = new OptionsPickerBuilder(this,
                    (options1, options2, options3, view) -> onVoicePriceSelected(options1, options2, options3, view))
                    .setItemVisibleCount(5).setSelectOptions(0).build();
            MoLiaoRepository.getInstance().getUserPriceresttingConfig(chatUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> applyPriceConfig(bean, null),
                            ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    /**
     * The dialog is created once, but its listener is replaced on every call so confirm resends
     * the message passed this time; the resend passes true where ordinary sends pass false.
     */
    public final void showResendDialog(MessageInfo message) {
        if (confirmDialog == null) {
            confirmDialog = new CommonWhiteDialog(this);
            confirmDialog.setTitle(getString(R.string.app_common_dialog_title));
            confirmDialog.setContent(getString(R.string.app_dialog_retry_send_message));
        }
        confirmDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                chatLayout.sendMessage(message, true);
            }
        });
        confirmDialog.show();
    }

    /**
     * The Long price is narrowed to an int for the call path; picker prices come from server lists
     * of whole units.
     */
    public final void startVideoCallWithPrice(Long price) {
        startVideoCall(chatUserId, price.intValue());
    }

    public final void startVoiceCallWithPrice(Long price) {
        startVoiceCall(chatUserId, price.intValue());
    }

    /**
     * Any type other than 1 counts as voice in startCall, so 0 starts a voice call.
     */
    @Override
    public void onVoiceCall() {
        startCall(chatUserId, 0);
    }

    /**
     * When the coupon state is unknown, the menu is built at once with the paid icon, then rebuilt
     * with force once loadCoupon answers; with a known state it is rebuilt with force straight
     * away.
     */
    public final void refreshCallMode(int mode) {
        Boolean available = couponAvailable;
        if (available == null) {
            refreshCallMenu(mode, false, false);
            loadCoupon(result -> refreshCallMenu(mode, result, true));
        } else {
            refreshCallMenu(mode, available, true);
        }
    }

    /**
     * Skips the work when the mode is unchanged and not forced. Otherwise it clears the more-menu
     * and re-adds album, an optional wechat icon, call, gift, emoji and, if enabled, quick words.
     * Mode 1 adds the wechat icon with true, mode 2 with false, and any other mode adds none.
     */
    public void refreshCallMenu(int mode, boolean free, boolean force) {
        if (currentMode == mode && !force) {
            return;
        }
        currentMode = mode;
        chatLayout.getInputLayout().removeAllInputMoreMenu();
        chatLayout.getInputLayout().setIconAndVoiceClickListener(this);
        if (mode != 1) {
            if (mode != 2) {
                chatLayout.getInputLayout().disableMoreInput(true);
                chatLayout.getInputLayout().disableEmojiInput(true);
                chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                        R.mipmap.app_chat_input_album, view -> chatLayout.getInputLayout().startSendPhoto()));
                addCallMenu(free);
                chatLayout.getInputLayout().addInputMoreMenu(new GiftButtonView(this, view -> openGiftDialog()).getView());
                chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                        R.mipmap.app_chat_input_emoji, view -> chatLayout.getInputLayout().handleEmojiClicked()));
                if (MoLiaoRepository.getInstance().isQuickWordsOpen()) {
                    chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                            R.mipmap.app_chat_input_quick, view -> showQuickWordsDialog()));
                }
            } else {
                chatLayout.getInputLayout().disableMoreInput(true);
                chatLayout.getInputLayout().disableEmojiInput(true);
                chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                        R.mipmap.app_chat_input_album, view -> chatLayout.getInputLayout().startSendPhoto()));
                chatLayout.getInputLayout().addInputMoreMenu(new WechatIconView(this, false,
                        view -> WechatDialogs.loadWechatView(this, chatUserId)).getView());
                addCallMenu(free);
                chatLayout.getInputLayout().addInputMoreMenu(new GiftButtonView(this, view -> openGiftDialog()).getView());
                chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                        R.mipmap.app_chat_input_emoji, view -> chatLayout.getInputLayout().handleEmojiClicked()));
                if (MoLiaoRepository.getInstance().isQuickWordsOpen()) {
                    chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                            R.mipmap.app_chat_input_quick, view -> showQuickWordsDialog()));
                }
            }
        } else {
            chatLayout.getInputLayout().disableMoreInput(true);
            chatLayout.getInputLayout().disableEmojiInput(true);
            chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                    R.mipmap.app_chat_input_album, view -> chatLayout.getInputLayout().startSendPhoto()));
            chatLayout.getInputLayout().addInputMoreMenu(new WechatIconView(this, true,
                    view -> WechatDialogs.loadWechatView(this, chatUserId)).getView());
            addCallMenu(free);
            chatLayout.getInputLayout().addInputMoreMenu(new GiftButtonView(this, view -> openGiftDialog()).getView());
            chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                    R.mipmap.app_chat_input_emoji, view -> chatLayout.getInputLayout().handleEmojiClicked()));
            if (MoLiaoRepository.getInstance().isQuickWordsOpen()) {
                chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                        R.mipmap.app_chat_input_quick, view -> showQuickWordsDialog()));
            }
        }
    }

    /**
     * The fragment tag stops duplicate dialogs. Unknown prices are passed as -1 and filled in
     * later by onCallPriceLoaded; the flag tells the dialog whether intimacy is still below the
     * threshold.
     */
    public void showCallTypeDialog(boolean intimacyNotEnough) {
        if (getSupportFragmentManager().findFragmentByTag("common_list_selection") == null) {
            PriceBean price = this.chatPrice;
            int videoPrice;
            int voicePrice;
            if (price == null) {
                videoPrice = -1;
                voicePrice = -1;
            } else {
                videoPrice = price.getVideo();
                voicePrice = this.chatPrice.getVoice();
            }
            CallTypeDialog.newInstance(chatUserId, intimacyNotEnough, videoPrice, voicePrice)
                    .show(getSupportFragmentManager(), "common_list_selection");
        }
    }

    /**
     * Each show method here checks its own fragment tag first, so a second tap while the dialog is
     * open does nothing.
     */
    public final void showGiftNumInputDialog() {
        if (getSupportFragmentManager().findFragmentByTag("send_gift_num_input") == null) {
            GiftNumInputDialog.newInstance().show(getSupportFragmentManager(), "send_gift_num_input");
        }
    }

    @Override
    public void onWordSelected(String word) {
        // A picked quick word is sent as a normal text message.
        chatLayout.sendMessage(MessageInfoUtil.buildTextMessage(word), false);
    }

    /**
     * Opens the gift dialog under the send_gift tag, which onGiftNumInputDialogNum later looks up
     * to pass in a custom count.
     */
    public void openGiftDialog() {
        if (getSupportFragmentManager().findFragmentByTag("send_gift") == null) {
            RoomGiftDialog.newInstance(1, null, chatUserId).show(getSupportFragmentManager(), "send_gift");
        }
    }

    /**
     * GiftConfirmDialog receives the second, x and openList values from the ChatController
     * callback unchanged, together with the peer id.
     */
    public final void showGiftDetailDialog(int second, int x, GiftShopItemBean bean, boolean openList) {
        if (getSupportFragmentManager().findFragmentByTag("show_gift_detail_dialog") == null) {
            GiftConfirmDialog.newInstance(second, x, bean, chatUserId, openList, true)
                    .show(getSupportFragmentManager(), "show_gift_detail_dialog");
        }
    }

    /**
     * When the config is closed, its content is shown as a cancel message and nothing is sent.
     * Otherwise a confirm dialog sends the notification request and shows the content the server
     * returns.
     */
    public final void showSmsNotifyDialog() {
        if (!smsConfig.getOpen()) {
            ServiceLocator.get(TransferCallback.class).onCancel(smsConfig.getContent());
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle("\u6e29\u99a8\u63d0\u793a");
        dialog.setContent(smsConfig.getContent());
        dialog.setConfirmText("\u786e\u5b9a\u901a\u77e5");
        dialog.setCancelText("\u6682\u65f6\u4e0d\u7528");
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                CommonRepository.getInstance().sendSmsNotificationConfig(chatUserId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PrivateChatActivity.this)))
                        .subscribe(bean -> ServiceLocator.get(TransferCallback.class).onSuccess(bean.getContent()),
                                ServiceLocator.get(TransferCallback.class)::onError);
            }
        });
        dialog.show();
    }

    /**
     * Called by the gift dialog for a custom count; the count comes back through
     * onGiftNumInputDialogNum.
     */
    @Override
    public void getGiftOtherListener() {
        showGiftNumInputDialog();
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // Passes the peer id so the not-enough-money flow knows the context; the box callbacks
        // pass null instead.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(chatUserId);
    }

    public void showQuickWordsDialog() {
        if (getSupportFragmentManager().findFragmentByTag("user_quick_word") == null) {
            QuickWordsDialog.newInstance().show(getSupportFragmentManager(), "user_quick_word");
        }
    }

    /**
     * Both real-name certify and confirm open the authentication screen; real-person certify only
     * closes the dialog.
     */
    public final void showWechatCertifyDialog() {
        WechatCertifyDialog dialog = new WechatCertifyDialog(this);
        dialog.setListener(new WechatCertifyDialog.CertifyCallback() {
            @Override
            public void onRealNameCertify(WechatCertifyDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openMyAuthentication(PrivateChatActivity.this);
            }

            @Override
            public void onRealPersonCertify(WechatCertifyDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(WechatCertifyDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openMyAuthentication(PrivateChatActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    public void initBeforeView(Bundle bundle) {
        super.initBeforeView(bundle);
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        chatUserId = bundle.getLong(EXTRA_CHAT_USER_ID);
        showSendGift = bundle.getBoolean(EXTRA_IS_SHOW_SEND_GIFT, false);
        imSendFailedListener = new ImSendFailedListener(this, chatUserId);
        loadCoupon(null);
    }

    /**
     * Fetches call prices only once the peer is known and no price is cached, and only when the
     * local user has gender 1 and the peer has gender 0; otherwise chatPrice stays null.
     */
    public final void loadCallPrice() {
        if (chatUser != null && chatPrice == null) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser == null) {
                return;
            }
            if (selfUser.getGender() == 1 && chatUser.getGender() == 0) {
                MoLiaoRepository.getInstance().getUserCallPrice(chatUser.getUserId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(price -> onCallPriceLoaded(price),
                                ServiceLocator.get(TransferCallback.class)::onError);
            }
        }
    }

    /**
     * Shows the tip only when a threshold exists, intimacy has reached it, the peer is known and
     * the tip was not closed. For example, 3.0 against 3.2 shows it; a peer with gender 0 gets one
     * text and background, and any other gender gets the other.
     */
    public final void refreshVideoTip() {
        Double threshold = intimacyThreshold;
        if (threshold != null && intimacyValue >= threshold && chatUser != null && videoTipEnabled) {
            videoTipLayout.setVisibility(View.VISIBLE);
            videoTipText.setText(getString(chatUser.getGender() == 0 ? R.string.app_private_call_video_tip_female
                    : R.string.app_private_call_video_tip_male));
            videoTipLayout.setBackgroundResource(chatUser.getGender() == 0
                    ? R.mipmap.app_message_chat_user_to_video_link_nv_bg
                    : R.mipmap.app_message_chat_user_to_video_link_nan_bg);
            return;
        }
        videoTipLayout.setVisibility(View.GONE);
    }

    /**
     * Re-runs everything that depends on the peer: title, offer-state target, intimacy threshold,
     * call menu, video tip and call price. It is called from initChat and after every cache update
     * for this peer.
     */
    public final void refreshChatUser() {
        if (chatUser != null) {
            chatLayout.getChatInfo().setChatName(chatUser.getNickName());
        }
        wechatOfferState.setTargetUser(chatUser);
        if (chatUser != null) {
            TUserIntimacyInfo userIntimacyInfo = UserRepository.getInstance()
                    .getUserIntimacyInfosNullable(Collections.singleton(chatUser.getUserId()), false).get(0);
            if (userIntimacyInfo != null) {
                wechatOfferState.setThreshold(userIntimacyInfo.getIntimacy());
            }
        }
        refreshCallMode(wechatOfferState.resolveWechatOffer());
        refreshVideoTip();
        loadCallPrice();
    }

    /**
     * Task types 1, 16 and 17 send the confirm button to edit info, album edit and voice identify;
     * the grouped types open the task center. Other types leave the text and listener as they
     * were, but the bar is still shown.
     */
    public final void showChatTask(MoLiaoChatTaskInfo info) {
        if (info != null) {
            taskNameText.setText(R.string.app_private_chat_user_task_title);
            switch (info.getType()) {
                case 1:
                    taskRewardText.setText(NumberFormatter.format(getString(R.string.app_private_chat_user_task_context),
                            info.getName(), info.getReward(), CoinUnitNames.getName(info.getRewardType())));
                    taskConfirmButton.setOnClickListener(view -> ActivityNavigator.getInstance().openEditInformation(this));
                    break;
                case 16:
                    taskRewardText.setText(NumberFormatter.format(getString(R.string.app_private_chat_user_task_context),
                            info.getName(), info.getReward(), CoinUnitNames.getName(info.getRewardType())));
                    taskConfirmButton.setOnClickListener(view -> {
                        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (selfUser != null) {
                            ActivityNavigator.getInstance().openUserAlbumEdit(this, selfUser.getUserId());
                        }
                    });
                    break;
                case 17:
                    taskRewardText.setText(NumberFormatter.format(getString(R.string.app_private_chat_user_task_context),
                            info.getName(), info.getReward(), CoinUnitNames.getName(info.getRewardType())));
                    taskConfirmButton.setOnClickListener(view -> ActivityNavigator.getInstance().openVoiceIdentify(this));
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                case 27:
                case 30:
                case 34:
                    taskRewardText.setText(NumberFormatter.format(getString(R.string.app_private_chat_user_task_context),
                            info.getName(), info.getReward(), CoinUnitNames.getName(info.getRewardType())));
                    taskConfirmButton.setOnClickListener(view -> ActivityNavigator.getInstance().openUserTask(this));
                    break;
                default:
                    break;
            }
            // Closing the task is recorded in the repository before the bar is hidden.
            closeTaskImage.setOnClickListener(view -> {
                MoLiaoRepository.getInstance().closeChatTask();
                taskLayout.setVisibility(View.GONE);
            });
            taskLayout.setVisibility(View.VISIBLE);
        } else {
            taskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early until the user type is loaded or when the peer is blacklisted. Below the
     * threshold it shows the intimacy dialog, for example 2.5 against 3.0. Type 0 hands off to
     * CallLauncher with the price; type 1 loads the user, starts a match of kind 2 and opens the
     * video room without using the price.
     */
    public final void startVideoCall(long userId, Integer price) {
        if (userType == null) {
            return;
        }
        if (isUserBlacklisted(userId)) {
            return;
        }
        Double threshold = this.intimacyThreshold;
        if (threshold != null && intimacyValue >= threshold) {
            int type = userType;
            if (type != 0) {
                if (type != 1) {
                    CommonUtils.logError("Wrong user type: " + userType);
                } else {
                    ServiceLocator.get(LoadingManager.class).showLoading();
                    // The loading indicator is shown before the chain starts, and doFinally hides
                    // it on success, error or disposal.
                    UserRepository.getInstance().getUserInfoPreferLocal(userId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(user -> MoLiaoMatchRepository.getInstance().start(2).map(started -> user))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> ServiceLocator.get(LoadingManager.class).hideLoading())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(user -> ActivityNavigator.getInstance().openCallVideoRoom(this, user, 1, 1, true),
                                    throwable -> CallLauncher.getInstance().handleCallError(this, userId, throwable,
                                            () -> intimacyThreshold));
                }
            } else {
                CallLauncher.getInstance().startVideoCall(this, this, userId, false, () -> intimacyThreshold, price);
            }
        } else if (this.intimacyThreshold != null) {
            CallLauncher.getInstance().showIntimacyNotEnough(this, userId, this.intimacyThreshold);
        }
    }

    @Override
    public void onVideoCall() {
        startCall(chatUserId, 1);
    }

    /**
     * Mirrors startVideoCall, but type 1 starts a match of kind 1 and opens the voice room.
     */
    public final void startVoiceCall(long userId, Integer price) {
        if (userType == null) {
            return;
        }
        if (isUserBlacklisted(userId)) {
            return;
        }
        Double threshold = this.intimacyThreshold;
        if (threshold != null && intimacyValue >= threshold) {
            int type = userType;
            if (type != 0) {
                if (type != 1) {
                    CommonUtils.logError("Wrong user type: " + userType);
                } else {
                    ServiceLocator.get(LoadingManager.class).showLoading();
                    UserRepository.getInstance().getUserInfoPreferLocal(userId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(user -> MoLiaoMatchRepository.getInstance().start(1).map(started -> user))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> ServiceLocator.get(LoadingManager.class).hideLoading())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(user -> ActivityNavigator.getInstance().openCallVoiceRoom(this, user, 1, 1, true),
                                    throwable -> CallLauncher.getInstance().handleCallError(this, userId, throwable,
                                            () -> intimacyThreshold));
                }
            } else {
                CallLauncher.getInstance().startVoiceCall(this, this, userId, false, () -> intimacyThreshold, price);
            }
        } else if (this.intimacyThreshold != null) {
            CallLauncher.getInstance().showIntimacyNotEnough(this, userId, this.intimacyThreshold);
        }
    }

    /**
     * Undoes the listener and bus registrations made in onViewCreated; cancel(true) here may
     * interrupt a running complaint timer task.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TUIKit.removeIMEventListener(imSendFailedListener);
        ChatController.getInstance().removeListener(this);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        SelfRepository.getInstance().getEventBus().unregister(this);
        UserRepository.getInstance().getEventBus().unregister(this);
        Future future = taskFuture;
        if (future != null && !future.isCancelled()) {
            taskFuture.cancel(true);
        }
    }

    /**
     * Passes a custom count into the open gift dialog, found by its tag; with no dialog open the
     * count is dropped.
     */
    @Override
    public void onGiftNumInputDialogNum(GiftNumInputDialog dialog, int num) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("send_gift");
        if (fragment != null) {
            ((RoomGiftDialog) fragment).setGiftCount(num);
        }
    }

    /**
     * The MoLiao bus is registered only for a local user with gender 0, so only those users get
     * task updates here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoChatTaskChanged(MoLiaoChatTaskChangedEvent event) {
        showChatTask(event.getData());
    }

    /**
     * The chat is left only when the activity is really going away, not on every pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing() || isDestroyed()) {
            chatLayout.exitChat();
        }
    }

    /**
     * If another screen marked this peer as deleted, the chat closes when it comes back to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        Long deletedUserId = UserOPT.DEL_USER_ID;
        if (deletedUserId != null && deletedUserId.equals(getChatUserId())) {
            finish();
        }
    }

    /**
     * Writes the same keys that initBeforeView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong(EXTRA_CHAT_USER_ID, chatUserId);
        bundle.putBoolean(EXTRA_IS_SHOW_SEND_GIFT, showSendGift);
    }

    /**
     * Takes the first cached entry whose id matches the peer and refreshes every view that depends
     * on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        for (TUser user : event.getData()) {
            if (user != null && user.getUserId() == chatUserId) {
                chatUser = user;
                refreshChatUser();
                break;
            }
        }
    }

    /**
     * Views are looked up first, because every later step writes to them. Then come the listeners
     * and the loads, and the bus and IM registrations last, which onDestroyView mirrors.
     */
    @Override
    public void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        KeyboardUtils.fixAndroidBug5497(this);
        chatLayout = findViewById(R.id.cl_chat);
        chatBgImage = findViewById(R.id.iv_message_bg);
        taskLayout = findViewById(R.id.cl_task);
        complaintLayout = findViewById(R.id.tousu);
        // Called right after the complaint bar is found, because it starts the five-second timer
        // that hides the bar.
        initComplaintLayout();
        taskNameText = findViewById(R.id.tv_task_name);
        taskRewardText = findViewById(R.id.tv_reward);
        taskConfirmButton = findViewById(R.id.btn_confirm);
        closeTaskImage = findViewById(R.id.iv_close_task);
        gamesBanner = chatLayout.findViewById(R.id.bn_games);
        nextMsgButton = chatLayout.findViewById(R.id.next_msg);
        smsTzButton = chatLayout.findViewById(R.id.sms_tz);
        smsTzButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public int getThrottleTime() {
                return ClickThrottle.defaultThrottleTime(this);
            }

            @Override
            public void onClick(View view) {
                ClickThrottle.throttleClick(this, view);
            }

            @Override
            public void onThrottleClick(View view) {
                // Shows the dialog at once when the config is cached; otherwise it loads first and
                // shows the dialog only if a config arrives.
                if (smsConfig != null) {
                    showSmsNotifyDialog();
                } else {
                    loadSmsConfig(() -> showSmsNotifyDialog());
                }
            }
        });
        // Clears any config left from earlier and starts a fresh load, which may reveal the SMS
        // button.
        smsConfig = null;
        loadSmsConfig(null);
        nextMsgButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public int getThrottleTime() {
                return ClickThrottle.defaultThrottleTime(this);
            }

            @Override
            public void onClick(View view) {
                ClickThrottle.throttleClick(this, view);
            }

            @Override
            public void onThrottleClick(View view) {
                List<MoLiaoConversation> conversations = MoLiaoRepository.getInstance().getConversations();
                // first other conversation that still has unread messages
                Long nextUserId = null;
                if (!CollectionUtils.isEmpty(conversations)) {
                    for (MoLiaoConversation conversation : conversations) {
                        if (conversation.getC2c() != null && conversation.getC2c().getUser() != null
                                && conversation.getUnreadNum() > 0
                                && chatUserId != conversation.getC2c().getUser().getUserId()) {
                            nextUserId = conversation.getC2c().getUser().getUserId();
                            break;
                        }
                    }
                }
                // Opens the next unread chat and finishes this one, so switching chats does not
                // stack screens; with no candidate it shows a message.
                if (nextUserId != null && nextUserId > 0L) {
                    ActivityNavigator.getInstance().openPrivateChat(PrivateChatActivity.this, nextUserId, false);
                    PrivateChatActivity.this.finish();
                } else {
                    ServiceLocator.get(TransferCallback.class).onSuccess("\u6682\u65e0\u672a\u8bfb\u6d88\u606f~~");
                }
            }
        });
        bannerIndicator = chatLayout.findViewById(R.id.circle_indicator);
        videoTipLayout = chatLayout.findViewById(R.id.ll_to_video);
        videoTipText = chatLayout.findViewById(R.id.tv_video_context);
        closeVideoTipImage = chatLayout.findViewById(R.id.iv_close_video);
        ChatBgLoader.load(chatBgImage, ImageOptions.getMessageBackground());
        // initDefault runs before the title bar is restyled, so the transparent backgrounds and
        // icons below are applied to the default layout.
        chatLayout.initDefault();
        chatLayout.getMessageLayout().setBackgroundColor(Color.TRANSPARENT);
        chatLayout.getViewLine().setBackgroundColor(Color.TRANSPARENT);
        chatLayout.getTitleBar().setBackgroundColor(Color.TRANSPARENT);
        chatLayout.getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
        chatLayout.getTitleBar().getRightIcon().setImageResource(R.drawable.qy2_chat_ic_more_dots);
        chatLayout.getTitleBar().getRightIcon().setBackgroundResource(android.R.color.transparent);
        // 8dp of padding on each side of the right icon.
        int padding = DensityUtils.dp2pxWithContext(this, 8.0F);
        chatLayout.getTitleBar().getRightIcon().setPadding(padding, padding, padding, padding);
        chatLayout.getTitleBar().getRightIcon().setContentDescription("\u804a\u5929\u8bbe\u7f6e");
        chatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_black);
        chatLayout.getTitleBar().getMiddleTitle().setVisibility(View.GONE);
        chatLayout.getTitleBar().getMiddleGroup().setVisibility(View.VISIBLE);
        // The right icon opens the peer's home page when chatting with oneself, and the chat
        // settings otherwise.
        chatLayout.getTitleBar().setOnRightClickListener(view -> {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser != null && chatUserId == selfUser.getUserId()) {
                ActivityNavigator.getInstance().openUserHome(this, chatUserId);
            } else {
                ActivityNavigator.getInstance().openUserChatEdit(this, chatUserId);
            }
        });
        View.OnClickListener avatarClickListener = view -> ActivityNavigator.getInstance().openUserHome(this, chatUserId);
        View leftAvatar = findViewById(R.id.rrv_avatar_left);
        if (leftAvatar != null) {
            leftAvatar.setOnClickListener(avatarClickListener);
        }
        View rightAvatar = findViewById(R.id.rrv_avatar_right);
        if (rightAvatar != null) {
            rightAvatar.setOnClickListener(avatarClickListener);
        }
        // Each intimacy update from the heart title is stored and the video tip is re-evaluated
        // against the current threshold.
        new HeartTitleHelper(this, chatUserId, chatLayout.getTitleBar().getMiddleGroup(), (helper, intimacy) -> {
            this.intimacyValue = intimacy;
            refreshVideoTip();
        });
        // The local user is read once here. After each send from the input, a user with gender 1
        // gets the price hint refreshed.
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        chatLayout.getInputLayout().setMessageHandler(message -> {
            chatLayout.sendMessage(message, false);
            if (selfUser != null && selfUser.getGender() == 1) {
                loadMyChatPrice();
            }
        });
        // Builds a first menu in mode 0 before any per-user data exists; applyChatData and
        // refreshChatUser later rebuild it with the resolved mode.
        refreshCallMode(0);
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onFailedStateViewClick(View view, int position, MessageInfo messageInfo) {
                // Tapping a failed message's state icon asks before resending it.
                showResendDialog(messageInfo);
            }

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                chatLayout.getMessageLayout().showItemPopMenu(position, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // The sender's IM id is converted back to a user id before opening the profile.
                ActivityNavigator.getInstance().openUserHome(PrivateChatActivity.this,
                        IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()));
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo messageInfo) {}
        });
        TUser currentSelfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (currentSelfUser != null && currentSelfUser.getGender() == 1) {
            loadMyChatPrice();
        }
        MoLiaoRepository.getInstance().getConfigPreferLocal().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(config -> setupGamesBanner(config), ServiceLocator.get(TransferCallback.class)::onError);
        // The announcement text is read from the local config synchronously, unlike the games
        // banner, which waits for getConfigPreferLocal.
        ConfigBean configFromLocal = MoLiaoRepository.getInstance().getConfigFromLocal();
        ((ChatAnnouncementView) findViewById(R.id.cav_announcement)).setContent(configFromLocal.getChatTips());
        if (showSendGift) {
            openGiftDialog();
        }
        // initChat sets the ChatInfo and the peer, then loadUserState fetches the rest;
        // applyChatData can finish the screen if the peer is banned.
        initChat();
        loadUserState(chatUserId);
        // Only a local user with gender 0 sees chat tasks and listens for task changes; other
        // users get the bar hidden, and an unknown local user leaves it untouched.
        if (selfUser != null) {
            if (selfUser.getGender() == 0) {
                showChatTask(MoLiaoRepository.getInstance().getChatTask());
                MoLiaoRepository.getInstance().getEventBus().register(this);
            } else {
                showChatTask(null);
            }
        }
        // Closing the tip hides it locally, stops refreshVideoTip from showing it again, and
        // records the choice on the server.
        closeVideoTipImage.setOnClickListener(view -> {
            videoTipLayout.setVisibility(View.GONE);
            videoTipEnabled = false;
            MoLiaoRepository.getInstance().closeChatVideoTip(chatUserId).observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
        });
        // Tapping the tip calls startVideoCall directly with no price, skipping the price picker.
        videoTipLayout.setOnClickListener(view -> startVideoCall(chatUserId, null));
        TUIKit.addIMEventListener(imSendFailedListener);
        ChatController.getInstance().addListener(this);
        SelfRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Builds a chip for a quick word: 14dp text with 15dp by 6dp padding and a 6dp start margin.
     * Tapping it sends the word and hides the whole quick word strip.
     */
    public final View createQuickWordView(String word) {
        TextView view = new TextView(this);
        view.setText(word);
        view.setTextColor(Color.parseColor("#1C1C1E"));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        view.setPadding(DensityUtils.dp2px(15.0F), DensityUtils.dp2px(6.0F), DensityUtils.dp2px(15.0F),
                DensityUtils.dp2px(6.0F));
        view.setBackgroundResource(R.drawable.app_user_first_quick_word_bg);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(DensityUtils.dp2px(6.0F));
        view.setLayoutParams(params);
        view.setOnClickListener(v -> {
            chatLayout.sendMessage(MessageInfoUtil.buildTextMessage(word), false);
            chatLayout.getQuickHSL().setVisibility(View.GONE);
        });
        return view;
    }

    /**
     * Type 1 is video and any other type is voice. onEnabled runs only when pricing is enabled,
     * which needs a price list, so the settings exist when the picker is first created and
     * refreshed; onDisabled calls at once with no price.
     */
    public final void startCall(long userId, int type) {
        if (type == 1) {
            checkPriceConfig(new PriceConfigCallback() {
                @Override
                public void onEnabled() {
                    if (videoPicker == null) {
                        createVideoPicker();
                        refreshVideoPicker();
                    }
                    videoPicker.show();
                }

                @Override
                public void onDone() {
                    PrivateChatItemHandler.handle(this);
                }

                @Override
                public void onDisabled() {
                    startVideoCall(userId, null);
                }
            });
            return;
        }
        checkPriceConfig(new PriceConfigCallback() {
            @Override
            public void onEnabled() {
                if (voicePicker == null) {
                    createVoicePicker();
                    refreshVoicePicker();
                }
                voicePicker.show();
            }

            @Override
            public void onDone() {
                PrivateChatItemHandler.handle(this);
            }

            @Override
            public void onDisabled() {
                startVoiceCall(userId, null);
            }
        });
    }

    @Override
    public void roomBoxCreateDialogNotEnoughMoney() {
        // Boxes are not tied to the peer, so the not-enough-money flow gets a null user id.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void roomBoxCreateDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxCreateDialogSuccess() {
        // Refreshes the open box list after a successful create so the new box shows up.
        RoomBoxDialog boxDialog = (RoomBoxDialog) getSupportFragmentManager().findFragmentByTag("box");
        if (boxDialog != null) {
            boxDialog.refresh();
        }
    }

    @Override
    public void roomBoxDialogCreate() {
        showBoxCreateDialog();
    }

    @Override
    public void roomBoxDialogNotEnoughMoney() {
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void roomBoxDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxDialogRecord(RoomGameBoxLogBean bean) {
        showBoxRecordDialog(bean);
    }

    /**
     * The first call fetches the config and answers through applyPriceConfig. Later calls put the
     * cached titles back and answer at once from priceEnabled, where null counts as disabled;
     * onDone follows either way.
     */
    public final void checkPriceConfig(PriceConfigCallback callback) {
        Log.d("TAG", "getChatSettingInfo: ");
        if (!priceLoaded && (priceLoadTime == null || System.currentTimeMillis() - priceLoadTime > priceCacheMillis)) {
            MoLiaoRepository.getInstance().getUserPriceresttingConfig(chatUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(bean -> applyPriceConfig(bean, callback),
                            ServiceLocator.get(TransferCallback.class)::onError);
            return;
        }
        OptionsPickerView video = videoPicker;
        if (video != null) {
            video.setTitleText(videoLabel);
        }
        OptionsPickerView voice = voicePicker;
        if (voice != null) {
            voice.setTitleText(voiceLabel);
        }
        if (Boolean.TRUE.equals(priceEnabled)) {
            callback.onEnabled();
        } else {
            callback.onDisabled();
        }
        callback.onDone();
    }

    public final void showBoxCreateDialog() {
        if (getSupportFragmentManager().findFragmentByTag("box_create") == null) {
            CreateBoxDialog.newInstance(true).show(getSupportFragmentManager(), "box_create");
        }
    }

    public final void showBoxDialog() {
        if (getSupportFragmentManager().findFragmentByTag("box") == null) {
            RoomBoxDialog.newInstance(true).show(getSupportFragmentManager(), "box");
        }
    }

    public final void showBoxNoticeDialog() {
        if (getSupportFragmentManager().findFragmentByTag("box_notice") == null) {
            BoxNoticeDialog.newInstance().show(getSupportFragmentManager(), "box_notice");
        }
    }

    public final void showBoxRecordDialog(RoomGameBoxLogBean bean) {
        if (getSupportFragmentManager().findFragmentByTag("box_record") == null) {
            BoxRecordDialog.newInstance(bean).show(getSupportFragmentManager(), "box_record");
        }
    }

    @Override
    public void showGiftDialog() {
        openGiftDialog();
    }

    /**
     * Single.zip waits for all seven requests and packs their results into the array that
     * applyChatData unpacks by index. If any request fails, the whole load reports the error and
     * none of the results is applied.
     */
    public final void loadUserState(long userId) {
        Single.zip(MoLiaoRepository.getInstance().isChatVideoTipClosed(userId),
                MoLiaoRepository.getInstance().getUserType(Collections.singletonList(userId)),
                MoLiaoRepository.getInstance().banState(Collections.singletonList(userId)),
                MoLiaoRepository.getInstance().getUserCallRequirement(userId),
                MoLiaoRepository.getInstance().getFirstQuickWords(userId, 3),
                MoLiaoRepository.getInstance().wechatIsSet(userId),
                MoLiaoRepository.getInstance().wechatView(userId),
                (tipClosed, typeBean, banStateBean, intimacyBean, quickWords, haveBean, viewBean) -> new Object[]{
                        tipClosed, typeBean, banStateBean, intimacyBean, quickWords, haveBean, viewBean})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> applyChatData(data), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The ChatController callbacks reuse startCall, so calls from chat items go through the same
     * price check as the menu.
     */
    @Override
    public void toCallVideo(long userId) {
        startCall(userId, 1);
    }

    @Override
    public void toCallVoice(long userId) {
        startCall(userId, 0);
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

    /**
     * Looks up the gift with its discount and opens the detail dialog for the first returned item.
     */
    @Override
    public void toGift(long giftId, int second, int x, boolean openList) {
        ShopRepository.getInstance().getGiftShopItemWithDiscountById(Collections.singletonList(giftId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> showGiftDetailFromList(second, x, openList, list),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void toIncome() {
        ActivityNavigator.getInstance().openMyIncome(this);
    }

    @Override
    public void toLevel() {
        ActivityNavigator.getInstance().openMyLevel(this, 0);
    }

    /**
     * The preview gets the peer's photos, whether there is more than one and whether the viewer is
     * someone else; an empty list or an unknown local user opens nothing.
     */
    @Override
    public void toLookPhoto(List photoList, long userId, int photoIndex) {
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser == null) {
            return;
        }
        if (!photoList.isEmpty()) {
            GPreviewBuilder builder = GPreviewBuilder.from(this);
            boolean multiple = photoList.size() > 1;
            boolean notSelf = selfUser.getUserId() != userId;
            builder.to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(userId, multiple, notSelf))
                    .setData(photoList).setUserFragment(UserFragment.class).setCurrentIndex(photoIndex)
                    .setSingleFling(true).setDrag(false).setFullscreen(false).start(GlideImageDisplayer.getInstance());
        }
    }

    @Override
    public void toMain() {
        ActivityNavigator.getInstance().openMainWithTab(this, 0);
    }

    @Override
    public void toModifySign() {
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser == null) {
            return;
        }
        ActivityNavigator.getInstance().openEditCommonModify(this, 1,
                Utils.getApp().getString(R.string.app_mine_modify_sign_title), selfUser.getSign());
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
    public void toRecharge(Long amount) {
        ActivityNavigator.getInstance().openRecharge(this, amount);
    }

    @Override
    public void toTask(int taskId) {
        UserTaskDialogs.getInstance().handleTaskAction(this, taskId);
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
    public void toWeb(String gameId, String url) {
        ActivityNavigator.getInstance().openWeb(this, gameId, url);
    }

    /**
     * Opening the wechat settings needs both the real-person and the certified flag; otherwise the
     * certify dialog is shown.
     */
    @Override
    public void toWechatSet() {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user == null) {
            return;
        }
        if (user.getIsRealPerson() && user.getIsCertified()) {
            ActivityNavigator.getInstance().openWechatSetting(this);
            return;
        }
        showWechatCertifyDialog();
    }

    @Override
    public void toWechatView() {
        WechatDialogs.loadWechatView(this, chatUserId);
    }

    public long getChatUserId() {
        return chatUserId;
    }

    /**
     * Reads the shared set that onBlacklistChecked fills, so a peer found blacklisted blocks later
     * calls from this screen.
     */
    public final boolean isUserBlacklisted(long userId) {
        return AnnouncementManager.getInstance().getBlackUserSet().contains(userId);
    }

    /**
     * Tapping voice input shows the intimacy dialog with the current threshold, which can be null
     * before loadUserState finishes.
     */
    @Override
    public void voiceClickListener() {
        CallLauncher.getInstance().showIntimacyNotEnough(this, chatUserId, intimacyThreshold);
    }

    /**
     * The free flag only swaps the icon; both icons open the call type dialog once the user type
     * and threshold are known, telling it whether intimacy is below the threshold.
     */
    public final void addCallMenu(boolean free) {
        if (free) {
            chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                    R.mipmap.app_chat_input_call_free, view -> {
                        if (userType == null) {
                            return;
                        }
                        Double threshold = intimacyThreshold;
                        if (threshold == null) {
                            return;
                        }
                        showCallTypeDialog(intimacyValue < threshold);
                    }));
        } else {
            chatLayout.getInputLayout().addInputMoreMenu(IconViewFactory.createIconView(this,
                    R.mipmap.app_chat_input_call, view -> {
                        if (userType == null) {
                            return;
                        }
                        Double threshold = intimacyThreshold;
                        if (threshold == null) {
                            return;
                        }
                        showCallTypeDialog(intimacyValue < threshold);
                    }));
        }
    }

    /**
     * Starts the async blacklist check, sets up ChatInfo from the cached user with the IM id and
     * type 1 (empty name when not cached), restyles the right icon, then stores the peer and
     * refreshes the views that depend on it.
     */
    public final void initChat() {
        Api.inFriendBlacklists(chatUserId).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(blacklists -> onBlacklistChecked(blacklists),
                        ServiceLocator.get(TransferCallback.class)::onError);
        TUser user = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(chatUserId)).get(0);
        ChatInfo info = new ChatInfo();
        info.setId(IDConverterUtil.getIMIdByUserId(chatUserId));
        if (user != null) {
            info.setChatName(user.getShowName());
        } else {
            info.setChatName("");
        }
        info.setType(1);
        chatLayout.setChatInfo(info, this);
        chatLayout.getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
        chatLayout.getTitleBar().getRightIcon().setImageResource(R.drawable.qy2_chat_ic_more_dots);
        chatLayout.getTitleBar().getRightIcon().setBackgroundResource(android.R.color.transparent);
        int padding = DensityUtils.dp2pxWithContext(this, 8.0F);
        chatLayout.getTitleBar().getRightIcon().setPadding(padding, padding, padding, padding);
        chatLayout.getTitleBar().getRightIcon().setContentDescription("\u804a\u5929\u8bbe\u7f6e");
        chatUser = user;
        refreshChatUser();
    }

    /**
     * The report button opens the default report screen. The bar hides itself after five seconds,
     * and the close icon hides it at once and cancels the pending timer.
     */
    public final void initComplaintLayout() {
        findViewById(R.id.btn_confirm1).setOnClickListener(view -> ActivityNavigator.getInstance().openReportDefault(this, chatUserId));
        // hide the complaint bar automatically after five seconds
        taskFuture = CommonUtils.getScheduler().schedule(() -> {
            onComplaintTimeout();
        }, 5L, TimeUnit.SECONDS);
        findViewById(R.id.iv_close_task1).setOnClickListener(view -> {
            taskRunning = false;
            runOnUiThread(() -> complaintLayout.setVisibility(View.GONE));
            Future future = taskFuture;
            if (future != null && !future.isCancelled()) {
                taskFuture.cancel(false);
            }
        });
    }

    /**
     * On failure the callback gets FALSE but couponAvailable keeps its old value, so a failed
     * first load leaves it null and the next refreshCallMode tries again.
     */
    public final void loadCoupon(CouponCallback callback) {
        SelfRepository.getInstance().getMyCoupon(chatUserId).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(info -> onCouponLoaded(callback, info), throwable -> {
                    ServiceLocator.get(TransferCallback.class).onError(throwable);
                    if (callback != null) {
                        callback.onResult(Boolean.FALSE);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_private_chat;
    }

    @Override
    public int[] getSeatPosition(long userId) {
        // Returns null for every user id.
        return null;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean roomGiftBean) {}

    @Override
    public void iconClickListener() {}

    @Override
    public void sendWelcomeFamilyMessage(long familyId, String familyName) {}

    @Override
    public void toChatAndShowGiftDialog(long userId) {}

    @Override
    public void toFamilyApply(long familyId) {}

    @Override
    public void toFamilyChat(long familyId) {}

    @Override
    public void toFamilyDetail(long familyId) {}

    @Override
    public void toSentGift(long giftId, long userId, int giftCount, boolean isBackpack) {}

    /**
     * These static handlers take the activity as their first argument and forward to it; the back
     * handlers simply finish.
     */
    public static void handleBackClick(PrivateChatActivity activity, View view) {
        activity.finish();
    }

    public static void onBackClick(PrivateChatActivity activity, View view) {
        activity.finish();
    }

    public static void onVideoCallClick(PrivateChatActivity activity, View view) {
        activity.onVideoCall();
    }

    public static void onVoiceCallClick(PrivateChatActivity activity, View view) {
        activity.onVoiceCall();
    }

    public static void onGiftClick(PrivateChatActivity activity, View view) {
        activity.openGiftDialog();
    }

    public static void onEmojiClick(PrivateChatActivity activity, View view) {
        activity.chatLayout.getInputLayout().handleEmojiClicked();
    }

    public static void onPictureClick(PrivateChatActivity activity, View view) {
        activity.chatLayout.getInputLayout().startSendPhoto();
    }

    public static void onSendClick(PrivateChatActivity activity, View view) {
        activity.chatLayout.getInputLayout().sendText();
    }

    public static void onKeyboardClick(PrivateChatActivity activity, View view) {
        KeyboardUtils.showSoftInput(activity.chatLayout.getInputLayout().getInputText());
    }

    public static void onVoiceInputClick(PrivateChatActivity activity, View view) {
        activity.chatLayout.getInputLayout().onVoiceClick();
    }

    public static void onMoreClick(PrivateChatActivity activity, View view) {
        activity.chatLayout.getInputLayout().handleMoreClicked();
    }

    public static void handleChatClick(PrivateChatActivity activity, View view) {
        activity.onChatViewClick(view);
    }

    public void onChatViewClick(View view) {
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Same routing as the title bar's right icon: self goes to the home page, anyone else to the
     * chat settings.
     */
    public static void handleMoreClick(PrivateChatActivity activity, View view) {
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser != null && activity.chatUserId == selfUser.getUserId()) {
            ActivityNavigator.getInstance().openUserHome(activity, activity.chatUserId);
        } else {
            ActivityNavigator.getInstance().openUserChatEdit(activity, activity.chatUserId);
        }
    }

    public static void onFollowClick(PrivateChatActivity activity, View view) {
        // Follows the peer; errors go to the shared error callback, and success needs no screen
        // update.
        SelfRepository.getInstance().focus(activity.chatUserId, 0).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void clickNewIntimacy(PrivateChatActivity activity, View view) {
        new UserIntimacyInfoDialog(activity, activity.chatUserId).show();
    }

    public static void clickNewMsgBottomTip(PrivateChatActivity activity, View view) {
        activity.chatLayout.getMessageLayout().scrollToEnd();
    }

    public static void clickRedPacket(PrivateChatActivity activity, View view) {
        ActivityNavigator.getInstance().openUserTask(activity);
    }

    public static void clickPrivacy(PrivateChatActivity activity, View view) {
        ActivityNavigator.getInstance().openReportDefault(activity, activity.chatUserId);
    }

    /**
     * The session id is an IM id, converted to a user id before opening the profile.
     */
    public static void openFBTallInfoFragment(PrivateChatActivity activity, String sessionId, View view) {
        ActivityNavigator.getInstance().openUserHome(activity, IDConverterUtil.getUserIdByIMId(sessionId));
    }
}
