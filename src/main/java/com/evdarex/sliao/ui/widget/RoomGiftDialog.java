/*
 * Shows a bottom-anchored gift picker, loads the gift lists and the user's coin balance, and
 * either hands the chosen gift back or sends it. The host activity must implement
 * GiftDialogListener. dialogType from newInstance picks the mode: 0 only picks a shop gift and
 * returns it through the confirm button; 1 sends a shop or backpack gift to userId through the
 * repositories and closes on success; 4 sends through the call screen's CallRoomViewModel and
 * stays open. Tab clicks set tabType, which decides which list is loaded, cached and drawn by
 * showGiftList, and which branch the send methods take, with selectedIndex indexing that list. In
 * mode 4, shop sends refresh the balance, each success starts a three-second countdown panel, and
 * holding the send panel repeats sends until the finger lifts.
 */
package com.evdarex.sliao.ui.widget;

import com.uber.autodispose.AutoDispose;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;


import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.exception.ApiExceptionData;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpResponseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.util.FamilyLevelIcons;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.xinuo.qiyu.R;

import app.im.AgoraVoiceSdk;

import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.SourceLoader;

import app.navigation.ActivityNavigator;

import app.error2.TransferCallback;

import service.ServiceLocator;

import io.agora.rtc2.RtcEngine;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.room.gift.GiftAdapter;

/**
 * 礼物界面Dialog
 *
 */

public class RoomGiftDialog extends DialogFragment {

    /**
     * Callbacks the host activity supplies, and onAttach throws ClassCastException if it does not
     * implement them. The not-enough-money call comes when balance is below unit price times
     * count. The success call carries the bean at selectedIndex from the list that was confirmed
     * or sent.
     */
    public interface GiftDialogListener {
        //余额不足
        void giftDialogNotEnoughMoney();
        //礼物打赏成功
        void giftDialogSendSuccess(RoomGiftKnapsackListBean roomGiftListBean);

        /**
         * Forwarded unchanged from the count popup's own getGiftOtherListener callback, which
         * showNumPopup wires up.
         */
        void getGiftOtherListener();
    }
    /**
     * View references are all bound in onCreateView from the inflated layout and are null before
     * that, so every method that touches them needs onCreateView to have run.
     */
    public ViewPager2 giftPager;
    public LinearLayout dotsLayout;
    public TextView numText, rechargeText;
    public TextView balanceText;
    public  Button giftButton;
    public  Button backpackButton;//背包按钮
    public  Button permanentButton;

    public LinearLayout specialLayout, sendGiftLayout;
    public ConstraintLayout sendGiftContainer, sendView;
    public RelativeLayout apertureLayout;
    /**
     * Receives the send-button animation that onCreateView loads asynchronously, and holds no
     * video item until that load answers.
     */
    public SVGAImageView svgaImage;
    /**
     * tensImage and onesImage show the two digits of countdown while the send panel is up;
     * backgroundImage has its bitmap cleared and a drawable background set in onCreateView.
     */
    public ImageView tensImage, onesImage, backgroundImage;

    public Button confirmButton;

    /**
     * Last coin count delivered to showBalance. It stays 0 until the first balance request
     * answers, so a shop send tried before then takes the not-enough-money path for any gift with
     * a positive price.
     */
    public long balance;
    /**
     * Recipient id, read from the arguments only when dialogType is 1. In the other modes it stays
     * null and is still passed to getGiftShopItems and openRecharge.
     */
    public Long userId;
    /**
     * Mode set by newInstance. onCreateView and the click handlers act on 0, 1 and 4; any other
     * value leaves the lists unloaded.
     */
    public int dialogType;
    /**
     * selectedRow and selectedColumn go back into each new GiftAdapter so it can restore the
     * highlighted cell, while selectedIndex indexes the current tab's list. switchTab resets only
     * selectedIndex to 0, so the next adapter still receives the old row and column.
     */
    public int selectedColumn = 0;//选中礼物所处于的列数
    public int selectedIndex = 0;//选中礼物的position
    public int selectedRow = 0;//选中礼物所处于的行数
    /**
     * Built on first use by showNumPopup and reused for every later opening.
     */
    public SendGiftNumPopup numPopup;
    /**
     * The page callback clears this dot before lighting the new one, and showGiftList resets it to
     * 0 whenever it rebuilds the dots.
     */
    public int dotIndex = 0;//当前选中的页指示点
    /**
     * Decides which list the load methods fill, which field onGiftShopItemsLoaded writes into, and
     * which branch onSendGift and sendGiftChecked take.
     */
    public int tabType = 0;//0：礼物；1：永久礼物；2：有趣礼物；3：背包
    /**
     * countdownTimer runs the three-second send panel and is nulled by stopCountdown.
     * longPressTimer repeats sends while the panel is held and is nulled when the press ends or in
     * onStop.
     */
    public CountDownTimer countdownTimer, longPressTimer;
    /**
     * Value drawn as two digits on each countdown tick. startCountdown sets it to 30, and each 100
     * ms tick shows it and then decrements it.
     */
    public int countdown;
    /**
     * True from a long click on the send panel until the finger lifts or a tap arrives.
     * updateLongPressTimer reads it to start, restart or stop the repeat timer.
     */
    public boolean longPressing;
    public Button interestingButton;
    //礼物列表
    public List giftList;//全部礼物
    /**
     * Unlike the shop lists, this is replaced on every loadBackpackItems call, so item counts stay
     * current after a backpack send.
     */
    public List backpackList;//背包礼物列表
    /**
     * permanentList and interestingList, like giftList, stay null until their first response.
     * After that the load methods reuse them without another request.
     */
    public List permanentList;
    public List interestingList;//有趣礼物
    //送礼用户列表
    public final List selectedUserIds = new ArrayList<>();
    /**
     * Current pulse animation on sendView. playScaleAnimation cancels the previous one before
     * replacing it, and onStop cancels and clears it.
     */
    public AnimatorSet scaleAnimator;
    /**
     * Host activity, cast in onAttach. Send results, balance shortfalls and the popup's extra
     * callback all leave the dialog through it.
     */
    public GiftDialogListener listener;
    /**
     * Quantity per send, multiplied by the unit price for the balance check. setupTabs and a
     * disabled selection set it back to 1, and the count popup sets it to the chosen number.
     */
    public int giftCount = 1;
    // dialogType 为 4 时使用
    public CallRoomViewModel callRoomViewModel;
    /**
     * Banner for the discount hint, filled and made visible by showGiftList.
     */
    public ConstraintLayout discountLayout;
    public TextView discountText;

    /**
     * Packs the mode, seat list and recipient into the arguments. The seat list is sorted in
     * place, so the caller's list is reordered and its elements must be mutually comparable.
     * userId is stored only when non-null; Bundle.getLong returns 0 for a missing key, so a mode 1
     * dialog built without an id reads userId as 0.
     */
    public static RoomGiftDialog newInstance(int type, ArrayList seats, Long userId) {
        RoomGiftDialog dialog = new RoomGiftDialog();
        Bundle args = new Bundle();
        args.putInt("dialogType", type);
        if(seats != null){
            Collections.sort(seats);
            args.putParcelableArrayList("seats", seats);
        }
        if(userId!=null){
            args.putLong("userId",userId);
        }
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * Runs before onCreateView, so listener and, in mode 4, callRoomViewModel are ready before any
     * view handler fires. requireArguments throws if the fragment has no arguments, but
     * newInstance always sets them.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (GiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomGiftDialogListener");
        }
        // 从 Activity 获取 ViewModel，供 sendGiftByShop 等调用
        if (requireArguments().getInt("dialogType") == 4) {
            // The hosting activity must be a ViewModelActivity whose view model is a
            // CallRoomViewModel, or these casts throw.
            callRoomViewModel = (CallRoomViewModel) ((ViewModelActivity) requireActivity()).getViewModel();
        }
    }

    /**
     * Reads the mode, binds the views, starts the async animation load, sets up the mode's buttons
     * and lists, wires the send panel's touch handling and the page dots, and requests the
     * balance. In mode 1 the recipient becomes the only entry of selectedUserIds, which is cleared
     * first so a recreated view does not collect duplicates.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle args = getArguments();

        if (args != null) {
            dialogType = args.getInt("dialogType");
            if (dialogType == 1) {
                userId = args.getLong("userId");
                selectedUserIds.clear();
                selectedUserIds.add(userId);
            }
        }

        View view = inflater.inflate(R.layout.app_dialog_room_gift, container);
        backgroundImage = view.findViewById(R.id.iv_bg);
        giftPager = view.findViewById(R.id.vp_gift);
        dotsLayout = view.findViewById(R.id.ll_dot);
        balanceText = view.findViewById(R.id.tv_user_balance);
        rechargeText = view.findViewById(R.id.tv_to_recharge);
        giftButton = view.findViewById(R.id.btn_gift_item);
        backpackButton = view.findViewById(R.id.btn_backpack_item);
        permanentButton = view.findViewById(R.id.btn_permanent_item);
        interestingButton = view.findViewById(R.id.btn_interesting_item);
        specialLayout = view.findViewById(R.id.ll_sepcial);
        confirmButton = view.findViewById(R.id.btn_confirm);
        numText = view.findViewById(R.id.tv_num);
        sendGiftLayout = view.findViewById(R.id.ll_send_gift);
        sendGiftContainer = view.findViewById(R.id.cl_send_gift);
        sendView = view.findViewById(R.id.cl_send_view);
        onesImage = view.findViewById(R.id.iv_ge);
        tensImage = view.findViewById(R.id.iv_shi);
        svgaImage = view.findViewById(R.id.svga_iv_send_gift_bg);
        apertureLayout = view.findViewById(R.id.rl_aperture);
        discountLayout = view.findViewById(R.id.cl_discount);
        discountText = view.findViewById(R.id.tv_discount);

        // The animation is delivered on the main thread and the subscription is disposed at
        // ON_DESTROY, so setSvgaItem is not called on a destroyed dialog. Load errors go to the
        // shared TransferCallback.
        SourceLoader.loadById("animations/room_svga_send_gift_btn.svga")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setSvgaItem,
                        ServiceLocator.get(TransferCallback.class)::onError);

        rechargeText.setOnClickListener(this::onRechargeClick);

        // Mode 0 hides the count picker and the backpack tab, shows a confirm button that returns
        // the gift without sending, and attaches no tab listeners, so only the shop list appears.
        // Modes 1 and 4 hide the permanent and interesting tabs and go through setupTabs, which
        // loads the list for tabType 0.
        switch (dialogType) {
            case 0: {
                //单个赠送礼物
                tabType = 0;
                specialLayout.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                backpackButton.setVisibility(View.GONE);
                giftButton.setText(R.string.app_find_select_gift);
                giftButton.setTextColor(Color.parseColor("#FA2A6E"));
                confirmButton.setOnClickListener(this::onConfirmClick);
                loadGiftShopItems();
                break;
            }
            case 1:
            case 4: {
                permanentButton.setVisibility(View.GONE);
                interestingButton.setVisibility(View.GONE);
                setupTabs();
                break;
            }
        }

        // In mode 4 a tap sends once and a long click starts repeated sending; the touch listener
        // ends the repeat on finger up. onTouch returns false, so click and long-click detection
        // still see every event.
        sendGiftContainer.setOnClickListener(this::onSendClick);//单击
        sendGiftContainer.setOnLongClickListener(this::onSendLongClick);//长按


        sendGiftContainer.setOnTouchListener(this::onTouch);
        // The separate send button below the list sends in modes 1 and 4; mode 0 uses the confirm
        // button instead.
        sendGiftLayout.setOnClickListener(this::onSendGiftClick);
        // Moves the highlight from dotIndex to the new page's dot. This needs dotsLayout to hold a
        // dot for each page, and showGiftList builds them from the list size at ten gifts per
        // page.
        giftPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                dotsLayout.getChildAt(dotIndex).findViewById(R.id.v_dot).
                        setBackgroundResource(R.drawable.app_find_dot_normal);
                dotsLayout.getChildAt(position).findViewById(R.id.v_dot).
                        setBackgroundResource(R.drawable.app_find_dot_selected);
                dotIndex = position;
            }
        });


        // Clearing the bitmap first removes any previously set image, so the drawable background
        // shows without an image drawn over it.
        backgroundImage.setImageBitmap(null);
        backgroundImage.setBackgroundResource(R.drawable.yx_bg_sheet);
        // onResume repeats this, so the shown balance is fetched again whenever the dialog returns
        // to the foreground, for example after the recharge screen closes.
        refreshBalance();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBalance();
    }

    /**
     * Styles the window on every start: bottom gravity, full width, content height, transparent
     * background and no dimming behind. requireNonNull throws if the fragment has no dialog, and
     * the window is then used without a null check.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Stopping hides the countdown panel and cancels the pulse and the long-press repeat, so no
     * timer keeps sending while the dialog is off screen. The timers are nulled so the next use
     * builds fresh ones.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopCountdown();

        // Cancel Scale Animation
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }

        // Cancel longTouchTimer
        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
        }
    }

    // OK按钮
    private void onConfirmClick(View view) {
        //此处应该调用传入的listener接口方法
        listener.giftDialogSendSuccess((RoomGiftKnapsackListBean) giftList.get(selectedIndex));
        // Mode 0 returns the shop item at selectedIndex, which is the adapter's last pick or 0 if
        // nothing was tapped.
        dismiss();
    }

    /**
     * The recharge screen opens on top, and when the user comes back onResume fetches the balance
     * again.
     */
    private void onRechargeClick(View view) {
        ActivityNavigator.getInstance().openRecharge(requireActivity(), userId);
    }

    /**
     * While a repeat is running, a tap ends it instead of sending. Otherwise a tap sends one batch
     * in mode 4 and does nothing in the other modes.
     */
    private void onSendClick(View view) {
        if (longPressing) {
            longPressing = false;
            updateLongPressTimer();
        } else {
            if(dialogType==4) {
                sendGiftChecked();
            }
        }
    }

    /**
     * Starts the repeat timer, and its first tick sends at once.
     */
    private boolean onSendLongClick(View view) {
        longPressing = true;
        updateLongPressTimer();
        // 返回 true，消费事件，抬起后不再触发单击
        return true;
    }

    /**
     * Mode 1 takes the repository path with the tips dialog and closing on success, and mode 4
     * takes the call view model path; mode 0 ignores this button.
     */
    private void onSendGiftClick(View view) {
        switch (dialogType) {
            case 1: {
                // 礼物界面在此触发送礼
                onSendGift();
                break;
            }
            case 4:
                sendGiftChecked();
                break;
        }
    }

    /**
     * The four tab handlers map to tabType 0 to 3, and switchTab ignores a tap on the tab already
     * showing.
     */
    private void onGiftTabClick(View view) {
        switchTab(0);
    }

    private void onPermanentTabClick(View view) {
        switchTab(1);
    }

    private void onInterestingTabClick(View view) {
        switchTab(2);
    }

    private void onBackpackTabClick(View view) {
        switchTab(3);
    }

    /**
     * Opens the count picker above the count area. setGiftButtonEnabled disables this layout when
     * the selection fails the send check, which blocks the click.
     */
    private void onSpecialLayoutClick(View view) {
        showNumPopup(specialLayout);
    }

    /**
     * Mode 1 shop success shows a notice, reports the item at selectedIndex as it stands when the
     * response arrives, and closes.
     */
    private void onGiftShopSent(GiftShopBean bean) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_send_gift_success);
        listener.giftDialogSendSuccess((RoomGiftKnapsackListBean) giftList.get(selectedIndex));
        dismiss();
    }

    /**
     * A call-mode success keeps the dialog open: the balance is fetched again and the countdown
     * panel restarts, so each repeated send starts the three seconds over.
     */
    private void onPermanentSent(GiftShopBean bean) {
        refreshBalance();
        startCountdown();
    }

    /**
     * Same handling as onPermanentSent, for the regular shop tab.
     */
    private void onNormalShopSent(GiftShopBean bean) {
        refreshBalance();
        startCountdown();
    }

    /**
     * Same handling as onPermanentSent, for the interesting tab.
     */
    private void onInterestingShopSent(GiftShopBean bean) {
        refreshBalance();
        startCountdown();
    }

    /**
     * Mode 1 backpack success reports the backpack item at selectedIndex and closes; this path
     * neither checks nor refreshes the balance.
     */
    private void onBagSent(GiftBagBean bean) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_send_gift_success);
        listener.giftDialogSendSuccess((RoomGiftKnapsackListBean) backpackList.get(selectedIndex));
        dismiss();
    }

    /**
     * A call-mode backpack success reloads the backpack so the remaining counts update, then
     * restarts the countdown.
     */
    private void onBagGiftSent(GiftBagBean bean) {
        loadBackpackItems();
        startCountdown();
    }

    /**
     * Hands the loaded animation to the view inside the send panel.
     */
    private void setSvgaItem(SVGAVideoEntity item) {
        svgaImage.setVideoItem(item);
    }

    /**
     * 获取余额
     */
    public final void refreshBalance() {
        // The request is tied to ON_DESTROY, so a response that arrives after the view is gone is
        // dropped. Errors go to TransferCallback and leave balance unchanged.
        SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showBalance, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Shows and stores the same number; the shop send branches compare against the stored value.
     */
    private void showBalance(CoinNumBean coinNumBean) {
        balanceText.setText(String.valueOf(coinNumBean.getNum()));
        balance = coinNumBean.getNum();
    }

    /**
     * 将商城礼物转换为列表项并按当前 tab 展示
     */
    public final void onGiftShopItemsLoaded(List<GiftShopItemBean> beans) {
        // showGiftDiscount only decides whether originalPrice is copied. A certified real-person
        // user with gender 0 and a configured discount of 0.8 gets it; another gender or a missing
        // config does not. getGiftPrice uses originalPrice times femaleDiscount only when the
        // value was copied.
        boolean showGiftDiscount = false;
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        //女性且已认证真人、配置有折扣时展示原价
        if (tUser != null && tUser.getGender() == 0) {
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            boolean hasReal = tUser.getIsCertified() && tUser.getIsRealPerson();
            if (configBean != null && configBean.getGiftFemaleDiscount() < 1 && hasReal) {
                showGiftDiscount = true;
            }
        }
        List<RoomGiftKnapsackListBean> list = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            RoomGiftKnapsackListBean roomGiftKnapsackListBean = new RoomGiftKnapsackListBean();
            GiftShopItemBean bean = beans.get(i);
            // Each shop item must carry a gift object. Id, icon, name, effect and type come from
            // that gift, while the prices and discount values come from the shop item itself.
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = bean.getGift();
            roomGiftKnapsackListBean.setId(giftBean.getGiftId());
            roomGiftKnapsackListBean.setIcon(giftBean.getIcon());
            roomGiftKnapsackListBean.setName(giftBean.getName());
            roomGiftKnapsackListBean.setEffect(giftBean.getEffect());
            roomGiftKnapsackListBean.setPrice(bean.getPrice());
            if (showGiftDiscount) {
                roomGiftKnapsackListBean.setOriginalPrice(bean.getOriginalPrice());
            }
            roomGiftKnapsackListBean.setType(giftBean.getType());
            roomGiftKnapsackListBean.setFemaleDiscount(bean.getFemaleDiscount());
            roomGiftKnapsackListBean.setDisplayGiftFemaleDiscount(bean.getDisplayGiftFemaleDiscount());
            list.add(roomGiftKnapsackListBean);
        }

        // The new list is stored under whatever tab is current when the response arrives. That is
        // the requesting tab unless the user switched in the meantime, and on tab 3 a shop
        // response is neither stored nor shown.
        switch (tabType) {
            case 0: {
                giftList = list;
                showGiftList(list);
                break;
            }
            case 1: {
                permanentList = list;
                showGiftList(list);
                break;
            }
            case 2:
                interestingList = list;
                showGiftList(list);
                break;
        }
    }

    /**
     * bind背包
     */
    private void bindBagItems(List<BagItemBean> beans) {
        // Backpack items carry a count but no price. Each load replaces backpackList, and it is
        // shown only while the backpack tab is still current.
        List<RoomGiftKnapsackListBean> list = new ArrayList<>();
        // Bag entries set only id, icon, name, effect and count; price, type and discount fields
        // are left unset on these beans.
        for (int i = 0; i < beans.size(); i++) {
            RoomGiftKnapsackListBean roomGiftKnapsackListBean = new RoomGiftKnapsackListBean();
            roomGiftKnapsackListBean.setId(beans.get(i).getGift().getGiftId());
            roomGiftKnapsackListBean.setIcon(beans.get(i).getGift().getIcon());
            roomGiftKnapsackListBean.setName(beans.get(i).getGift().getName());
            roomGiftKnapsackListBean.setEffect(beans.get(i).getGift().getEffect());
            roomGiftKnapsackListBean.setNum(beans.get(i).getNum());
            list.add(roomGiftKnapsackListBean);
        }

        backpackList = list;
        if (tabType == 3) {
            showGiftList(list);
        }
    }

    /**
     * 展示礼物列表
     */
    public final void showGiftList(List list) {
        // 礼物展示之前弹出女性降价提示
        boolean showGiftDiscount = false;
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        //女性且已认证真人、礼物有折扣时展示提示
        if (tUser != null && tUser.getGender() == 0 ) {
            boolean hasReal = tUser.getIsCertified() && tUser.getIsRealPerson();
            // Only the first item's femaleDiscount decides the hint. A list whose first gift has
            // 0.9 shows it even if later gifts have no discount, and an empty or null list never
            // does.
            if (list !=null && list.size()>0 && ((RoomGiftKnapsackListBean) list.get(0)).getFemaleDiscount() < 1 && hasReal) {
                showGiftDiscount = true;
            }
        }
        // The banner is only ever turned on here, so once one list shows it, later lists without a
        // discount leave it visible.
        if (showGiftDiscount) {
            String discountStr = getResources().getString(R.string.app_dialog_send_gift_discount_without_num);
            discountText.setText(discountStr);
            discountLayout.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on every call. It receives the remembered row and column and
        // whether the backpack tab is showing.
        GiftAdapter giftAdapter = new GiftAdapter(list, selectedRow, selectedColumn, tabType == 3);
        giftAdapter.setListener(new GiftAdapter.GiftSelectListener() {

            // Row and column are only stored for the next adapter; sending uses selectedIndex from
            // onPositionSelected.
            @Override
            public void onGiftSelected(int row, int column, boolean enabled) {
                selectedRow = row;
                selectedColumn = column;

            }

            @Override
            public void onPositionSelected(int position) {
                selectedIndex = position;
                //选中礼物后的逻辑
                stopCountdown();
                updateSendEnabled(selectedIndex);
            }
        });

        giftPager.setAdapter(giftAdapter);

        // ViewPager2 accepts only positive limits or its default constant -1, so an empty adapter
        // falls back to -1 instead of 0. Otherwise the limit equals the adapter's item count, so
        // every item the adapter holds stays inside it.
        int offscreenPageLimit = -1;
        if (giftAdapter.getItemCount() > 0) {
            offscreenPageLimit = giftAdapter.getItemCount();
        }
        giftPager.setOffscreenPageLimit(offscreenPageLimit);

        // Relies on the tab's list field being assigned before this call, which
        // onGiftShopItemsLoaded and bindBagItems both do first.
        updateSendEnabled(selectedIndex);

        dotIndex = 0;
        dotsLayout.removeAllViews();

        //生成滑动点view
        int pageCount = (int) Math.ceil(list.size() / 10.0);//页数，每页10个礼物
        // At ten gifts per page, 23 gifts give ceil(2.3) = 3 dots with the first one lit, and an
        // empty list gives no dots at all.
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                dotsLayout.addView(View.inflate(getContext(), R.layout.app_include_find_dot, null));
            }

            dotsLayout.getChildAt(0).findViewById(R.id.v_dot)
                    .setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }

    /**
     * 设置Tab
     */
    public final void setupTabs() {
        // Called once from onCreateView in modes 1 and 4. It wires the tab and count handlers and
        // loads the list for the current tabType, giving the active tab's text the first color and
        // the others the second.
        giftButton.setOnClickListener(this::onGiftTabClick);
        permanentButton.setOnClickListener(this::onPermanentTabClick);
        interestingButton.setOnClickListener(this::onInterestingTabClick);
        backpackButton.setOnClickListener(this::onBackpackTabClick);
        giftCount = 1;
        specialLayout.setOnClickListener(this::onSpecialLayoutClick);


        switch (tabType) {
            case 0: {
                loadGiftShopItems();
                giftButton.setTextColor(Color.parseColor("#FA2A6E"));
                backpackButton.setTextColor(Color.parseColor("#1C1C1E"));
                permanentButton.setTextColor(Color.parseColor("#1C1C1E"));
                interestingButton.setTextColor(Color.parseColor("#1C1C1E"));
                break;
            }
            case 1: {
                loadPermanentItems();
                giftButton.setTextColor(Color.parseColor("#1C1C1E"));
                backpackButton.setTextColor(Color.parseColor("#1C1C1E"));
                permanentButton.setTextColor(Color.parseColor("#FA2A6E"));
                interestingButton.setTextColor(Color.parseColor("#1C1C1E"));
                break;
            }
            case 2: {
                loadInterestingItems();
                giftButton.setTextColor(Color.parseColor("#1C1C1E"));
                backpackButton.setTextColor(Color.parseColor("#1C1C1E"));
                permanentButton.setTextColor(Color.parseColor("#1C1C1E"));
                interestingButton.setTextColor(Color.parseColor("#FA2A6E"));
                break;
            }
            case 3: {
                loadBackpackItems();
                giftButton.setTextColor(Color.parseColor("#1C1C1E"));
                backpackButton.setTextColor(Color.parseColor("#FA2A6E"));
                permanentButton.setTextColor(Color.parseColor("#1C1C1E"));
                interestingButton.setTextColor(Color.parseColor("#1C1C1E"));
                break;
            }
        }
    }

    /**
     * The shop list for userId is requested only while giftList is null. After the first answer it
     * is redrawn from memory and not fetched again while this dialog lives, and each tap made
     * before that first answer starts another request.
     */
    public final void loadGiftShopItems() {
        if (giftList == null) {
            VoiceRepository.getInstance()
                    .getGiftShopItems(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onGiftShopItemsLoaded, ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            showGiftList(giftList);
        }

    }

    /**
     * Same caching as loadGiftShopItems, but the request takes no recipient.
     */
    public final void loadPermanentItems() {
        if (permanentList == null) {
            VoiceRepository.getInstance()
                    .getPermanentGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onGiftShopItemsLoaded, ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            showGiftList(permanentList);
        }
    }

    public final void loadInterestingItems() {
        if (interestingList == null) {
            VoiceRepository.getInstance()
                    .getInterestingGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onGiftShopItemsLoaded, ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            showGiftList(interestingList);
        }
    }

    /**
     * Always fetched again, because counts change after each backpack send; bindBagItems draws the
     * result only if tab 3 is still current.
     */
    public final void loadBackpackItems() {
        SelfRepository.getInstance()
                .getSelfVoiceBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::bindBagItems, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Keeps the field and the label in step, which setGiftButtonEnabled needs when it forces the
     * count back to 1.
     */
    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
        numText.setText(String.valueOf(giftCount));
    }

    /**
     * The selection passes when the index lies inside the current tab's list and that item's type
     * is not 2. For example, index 4 in a three-item list, or a null list that is still loading,
     * fails. Only the count picker is affected, through setGiftButtonEnabled.
     */
    public final void updateSendEnabled(int index) {
        switch (tabType) {
            case 0: {
                boolean enabled = giftList != null && giftList.size() > index;
                if (enabled) {
                    enabled = ((RoomGiftKnapsackListBean) giftList.get(index)).getType() != 2;
                }
                setGiftButtonEnabled(enabled);
                break;
            }
            case 1: {
                boolean enabled = permanentList != null && permanentList.size() > index;
                if (enabled) {
                    enabled = ((RoomGiftKnapsackListBean) permanentList.get(index)).getType() != 2;
                }
                setGiftButtonEnabled(enabled);
                break;
            }
            case 2: {
                boolean enabled = interestingList != null && interestingList.size() > index;
                if (enabled) {
                    enabled = ((RoomGiftKnapsackListBean) interestingList.get(index)).getType() != 2;
                }
                setGiftButtonEnabled(enabled);
                break;
            }
            case 3: {
                boolean enabled = backpackList != null && backpackList.size() > index;
                if (enabled) {
                    enabled = ((RoomGiftKnapsackListBean) backpackList.get(index)).getType() != 2;
                }
                setGiftButtonEnabled(enabled);
                break;
            }
        }
    }

    /**
     * Disabling also forces the count back to 1, so a count of 10 picked for one gift does not
     * carry over to an item that fails the check.
     */
    public final void setGiftButtonEnabled(boolean enabled) {
        if (enabled) {
            specialLayout.setEnabled(true);
        } else {
            specialLayout.setEnabled(false);
            setGiftCount(1);
        }
    }

    /**
     * A tap on the current tab returns early and nothing reloads. Otherwise the page dot and
     * selectedIndex go back to 0 before the load, because the new list may be shorter, and the
     * countdown panel is hidden last.
     */
    public final void switchTab(int type) {
        if (tabType == type) {
            return;
        }

        tabType = type;
        dotIndex = 0;
        selectedIndex = 0;
        switch (type) {
            case 0: {
                giftButton.setTextColor(Color.parseColor("#FA2A6E"));
                backpackButton.setTextColor(Color.parseColor("#1C1C1E"));
                permanentButton.setTextColor(Color.parseColor("#1C1C1E"));
                interestingButton.setTextColor(Color.parseColor("#1C1C1E"));
                loadGiftShopItems();
                break;
            }
            case 1: {
                giftButton.setTextColor(Color.parseColor("#1C1C1E"));
                backpackButton.setTextColor(Color.parseColor("#1C1C1E"));
                permanentButton.setTextColor(Color.parseColor("#FA2A6E"));
                interestingButton.setTextColor(Color.parseColor("#1C1C1E"));
                loadPermanentItems();
                break;
            }
            case 2: {
                giftButton.setTextColor(Color.parseColor("#1C1C1E"));
                backpackButton.setTextColor(Color.parseColor("#1C1C1E"));
                permanentButton.setTextColor(Color.parseColor("#1C1C1E"));
                interestingButton.setTextColor(Color.parseColor("#FA2A6E"));
                loadInterestingItems();
                break;
            }
            case 3: {
                giftButton.setTextColor(Color.parseColor("#1C1C1E"));
                backpackButton.setTextColor(Color.parseColor("#FA2A6E"));
                permanentButton.setTextColor(Color.parseColor("#1C1C1E"));
                interestingButton.setTextColor(Color.parseColor("#1C1C1E"));
                loadBackpackItems();
                break;
            }
        }
        stopCountdown();
    }

    /**
     * Any running countdown is stopped first, then the panel is shown with the ring and pulse
     * animations and the digits start from 30.
     */
    public final void startCountdown() {
        stopCountdown();
        countdown = 30;
        setSendPanelVisible(true);
        addLuckyAnimation();
        playScaleAnimation(sendView);

        // stopCountdown above has just nulled the field, so this check always passes and each call
        // builds a fresh timer.
        if (countdownTimer == null) {
            // Three seconds at 100 ms intervals gives about 30 ticks, matching the starting value
            // of 30.
            countdownTimer = new CountDownTimer(3000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the current value before decrementing it: at countdown 27 the tens
                    // image gets the icon for 2 and the ones image the icon for 7. requireContext
                    // throws once the fragment is detached, and onStop cancels this timer before
                    // that.
                    ImageLoader.getInstance().loadResource(requireContext(),
                            FamilyLevelIcons.getInstance().getLevelIcon(countdown / 10), tensImage, null);
                    ImageLoader.getInstance().loadResource(requireContext(),
                            FamilyLevelIcons.getInstance().getLevelIcon(countdown % 10), onesImage, null);
                    countdown--;
                }

                @Override
                public void onFinish() {
                    // Hides the panel but leaves the finished timer in the field until the next
                    // stopCountdown.
                    setSendPanelVisible(false);
                }
            };
        }

        countdownTimer.cancel();
        countdownTimer.start();
    }

    /**
     * The panel is hidden only when a timer existed, so calling this with no countdown running
     * leaves visibility alone.
     */
    public final void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            setSendPanelVisible(false);
        }
    }

    /**
     * The send panel and the count picker share one spot. INVISIBLE rather than GONE keeps both
     * sizes in the layout, so nothing shifts as they swap.
     */
    public final void setSendPanelVisible(boolean visible) {
        if (visible) {
            sendGiftContainer.setVisibility(View.VISIBLE);
            specialLayout.setVisibility(View.INVISIBLE);
        } else {
            sendGiftContainer.setVisibility(View.INVISIBLE);
            specialLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pulses the view to 1.07 times its size and back in 300 ms. Any running pulse is cancelled
     * first, so pulses from quick repeated sends do not overlap.
     */
    public final void playScaleAnimation(View view) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.07f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.07f, 1f);
        scaleAnimator.playTogether(scaleX, scaleY);
        scaleAnimator.setDuration(300);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        scaleAnimator.start();
    }

    /**
     * Each call adds a new ring image that grows from zero to full size while fading to 0.8 alpha
     * over one second, and removes it when the animation ends. Rapid sends therefore stack several
     * rings at once.
     */
    public final void addLuckyAnimation() {
        ImageView luckyView = new ImageView(requireContext());
        luckyView.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        luckyView.setBackgroundResource(R.mipmap.app_room_gift_lucky_send_quan);
        apertureLayout.addView(luckyView);

        // This local set shadows the scaleAnimator field, so onStop does not cancel it and the
        // ring is removed only by its own end listener.
        AnimatorSet scaleAnimator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(luckyView, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(luckyView, "scaleY", 0f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(luckyView, "alpha", 1f, 0.8f);
        scaleAnimator.playTogether(scaleX, scaleY, alpha);
        scaleAnimator.setDuration(1000);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                apertureLayout.removeView(luckyView);
            }
        });

        scaleAnimator.start();
    }

    /**
     * The popup is created and configured once, shown above the anchor with offsets of -10 dp and
     * -15 dp, and reused afterwards. A picked number updates giftCount and numText together.
     */
    public void showNumPopup(View view) {
        if (numPopup == null) {
            numPopup = new SendGiftNumPopup(this);
            numPopup
                    .setPopupGravity(Gravity.TOP)
                    .setOffsetX(DensityUtils.dp2px(-10))
                    .setOffsetY(DensityUtils.dp2px(-15))
                    .setAlignBackground(false)
                    .setAlignBackgroundGravity(Gravity.BOTTOM)
                    .setBlurBackgroundEnable(false);

            numPopup.setListener(new SendGiftNumPopup.GiftNumListener() {
                @Override
                public void onNumSelected(int giftNum) {
                    giftCount = giftNum;
                    numText.setText(String.valueOf(giftCount));
                }

                @Override
                public void getGiftOtherListener() {
                    listener.getGiftOtherListener();
                }
            });
        }
        numPopup.showPopupWindow(view);
    }

    /**
     * Only ACTION_UP is handled, and lifting the finger ends any long-press repeat. Returning
     * false leaves the event to the view's own click and long-click handling.
     */
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP: {
                longPressing = false;
                updateLongPressTimer();
                break;
            }
        }
        return false;
    }

    /**
     * A 300 ms timer with a 300 ms interval ticks once at start, which sends in mode 4, then
     * finishes and restarts itself while longPressing holds, giving about one send every 300 ms.
     * For example, holding for one second sends at roughly 0, 300, 600 and 900 ms. When
     * longPressing is false the timer is cancelled and dropped.
     */
    public final void updateLongPressTimer() {
        if (longPressing) {
            if (longPressTimer == null) {
                longPressTimer = new CountDownTimer(300, 300) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (dialogType == 4) {
                            sendGiftChecked();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (longPressing) {
                            longPressTimer.start();
                        }
                    }
                };
            }
            // Cancelling before starting restarts the cycle, so the first send of a new press
            // happens at once.
            longPressTimer.cancel();
            longPressTimer.start();
        } else {
            if (longPressTimer != null) {
                longPressTimer.cancel();
                longPressTimer = null;
            }
        }
    }

    // 正常直接购买发送
    public final void onSendGift() {
        // Mode 1 send. Tab 0 checks the index and compares balance with unit price times count,
        // tabs 1 and 2 do nothing, and tab 3 spends a backpack item without a balance check.
        switch (tabType) {
            case 0: {
                // The list must hold selectedIndex + 1 items; a missing or short list shows a
                // notice instead of sending.
                if (giftList == null || giftList.size() < (selectedIndex + 1)) {
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_send_gift_user_gift);
                    return;
                }
                double giftPrice = giftCount * getGiftPrice(giftList);
                if (balance < giftPrice) {
                    listener.giftDialogNotEnoughMoney();
                } else {
                    ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
                    if (configBean != null
                            && configBean.getGiftTipsLimit() != null
                            && configBean.getGiftTipsLimit() > 0
                            && MoLiaoGiftDialog.shouldShowGiftTips(requireActivity())) {
                        // With a limit of 500, a gift of 80 sent 10 times costs 800 and asks for
                        // confirmation first, while 80 sent 5 times costs 400 and goes straight
                        // out. A null or zero limit, or shouldShowGiftTips returning false, skips
                        // the confirmation.
                        if (giftPrice >= configBean.getGiftTipsLimit()) {
                            SendGiftTipsDialog dialog = new SendGiftTipsDialog(requireActivity());
                            dialog.setListener(this::sendGift);
                            dialog.show();
                        } else {
                            sendGift();
                        }
                    } else {
                        sendGift();
                    }
                }
                break;
            }
            case 1:
                break;
            case 2:
                break;
            case 3: {
                if (backpackList == null || backpackList.size() < (selectedIndex + 1)) {
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_send_gift_user_gift);
                    return;
                }
                RoomGiftKnapsackListBean giftBean = (RoomGiftKnapsackListBean) backpackList.get(selectedIndex);
                // AndroidLifecycleScopeProvider.from(this) without an event disposes at the event
                // matching the state at subscribe time, which for a click on a resumed dialog is
                // ON_PAUSE, so a response arriving after the dialog pauses is dropped.
                MoLiaoRepository.getInstance()
                        .giftBag(userId, giftBean.getId(), giftCount, 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(this::onBagSent, ServiceLocator.get(TransferCallback.class)::onError);
                break;
            }
        }
    }

    // 通话页送礼入口，按 tabType 分发到各分支处理
    public final void sendGiftChecked() {
        // Tabs 0 to 2 check the index and the balance the same way and send through
        // callRoomViewModel with the unit price, while tab 3 sends a backpack item without a
        // balance check. callRoomViewModel is set only in mode 4, and each caller of this method
        // checks dialogType == 4 first.
        switch (tabType) {
            case 0: {
                if (giftList == null || giftList.size() < (selectedIndex + 1)) {
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_send_gift_user_gift);
                    return;
                }
                double giftPrice = giftCount * getGiftPrice(giftList);
                // Call mode sends to the one peer, so the total is unit price times count, e.g.
                // 80 * 3 = 240.
                if (balance < giftPrice) {
                    listener.giftDialogNotEnoughMoney();
                } else {
                    RoomGiftKnapsackListBean bean = (RoomGiftKnapsackListBean) giftList.get(selectedIndex);
                    // Success keeps the dialog open through onNormalShopSent; failures go to
                    // onSendGiftShopError, which only forwards them to TransferCallback.
                    callRoomViewModel.sendGiftByShop(bean.getId(), giftCount, bean.getPrice())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(this::onNormalShopSent, RoomGiftDialog::onSendGiftShopError);
                }
                break;
            }
            case 1: {
                if (permanentList == null || permanentList.size() < (selectedIndex + 1)) {
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_send_gift_user_gift);
                    return;
                }
                double giftPrice = giftCount * getGiftPrice(permanentList);
                if (balance < giftPrice) {
                    listener.giftDialogNotEnoughMoney();
                } else {
                    RoomGiftKnapsackListBean bean = (RoomGiftKnapsackListBean) permanentList.get(selectedIndex);
                    callRoomViewModel.sendGiftByShop(bean.getId(), giftCount, bean.getPrice())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(this::onPermanentSent, RoomGiftDialog::onSendPermanentError);
                }
                break;
            }
            case 2: {
                if (interestingList == null || interestingList.size() < (selectedIndex + 1)) {
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_send_gift_user_gift);
                    return;
                }
                double giftPrice = (giftCount * getGiftPrice(interestingList));
                if (balance < giftPrice) {
                    listener.giftDialogNotEnoughMoney();
                } else {
                    RoomGiftKnapsackListBean bean = (RoomGiftKnapsackListBean) interestingList.get(selectedIndex);
                    callRoomViewModel.sendGiftByShop(bean.getId(), giftCount, bean.getPrice())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(this::onInterestingShopSent, RoomGiftDialog::onSendInterestingError);
                }
                break;
            }
            case 3: {
                if (backpackList == null || backpackList.size() < (selectedIndex + 1)) {
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_send_gift_user_gift);
                    return;
                }
                RoomGiftKnapsackListBean giftBean = (RoomGiftKnapsackListBean) backpackList.get(selectedIndex);
                // Success reloads the backpack list and restarts the countdown, leaving the dialog
                // open.
                callRoomViewModel.sendGiftByBag(giftBean.getId(), giftCount)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onBagGiftSent, ServiceLocator.get(TransferCallback.class)::onError);
                break;
            }
        }
    }


    /**
     * Sends the gift at selectedIndex from giftList to userId in mode 1. The current RTC call id
     * is attached when the engine exists and is null otherwise. Errors go through handleApiError,
     * so codes 810 to 812 reach the event bus.
     */
    public final void sendGift() {
        RoomGiftKnapsackListBean bean = (RoomGiftKnapsackListBean) giftList.get(selectedIndex);
        RtcEngine engine = AgoraVoiceSdk.getInstance().getEngine();

        String callId = null;
        if (engine != null) {
            callId = engine.getCallId();
        }
        GiftParams request = new GiftParams(callId, 0, giftCount, bean.getId(), userId);
        MoLiaoRepository.getInstance()
                .giftShop(request)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onGiftShopSent, RoomGiftDialog::handleApiError);
    }

    /**
     * Unit price of the item at selectedIndex in the given list, so the list must hold at least
     * selectedIndex + 1 items. Where onGiftShopItemsLoaded copied the original price (a certified
     * real-person gender-0 user under a configured discount) the price is originalPrice *
     * femaleDiscount, e.g. 100 * 0.8 = 80.
     */
    public final double getGiftPrice(List list) {
        double price = 0;
        RoomGiftKnapsackListBean roomGiftKnapsackListBean = (RoomGiftKnapsackListBean) list.get(selectedIndex);
        price = roomGiftKnapsackListBean.getPrice();
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Otherwise the listed price stands, for example 120 for an item whose originalPrice was
        // never copied.
        if (tUser != null && tUser.getGender() == 0 && roomGiftKnapsackListBean.getOriginalPrice() != null) {
            float femaleDiscount = roomGiftKnapsackListBean.getFemaleDiscount();
            //女性折扣价
            price = roomGiftKnapsackListBean.getOriginalPrice() * femaleDiscount;
        }

        return price;
    }

    /**
     * Shared route for send errors; the three wrappers below each forward here unchanged.
     */
    public static void handleError(Throwable error) {
        ServiceLocator.get(TransferCallback.class).onError(error);
    }

    public static void onSendGiftShopError(Throwable error) {
        handleError(error);
    }

    public static void onSendInterestingError(Throwable error) {
        handleError(error);
    }

    public static void onSendPermanentError(Throwable error) {
        handleError(error);
    }

    // 错误处理
    public static void handleApiError(Throwable error) throws ApiException {
        // Only ApiExceptionData with code 810, 811 or 812 is handled here. Its body is parsed into
        // a response whose data is a SysCozyNoticeNotifyWrapper, the response code is copied onto
        // the wrapper, and the wrapper is posted on VerifyRepository's event bus instead of being
        // reported. Any other error, such as code 500 or a network failure, goes to
        // TransferCallback.
        if (error instanceof ApiExceptionData) {
            int code = ((ApiExceptionData) error).getCode();
            if (code == 811 || code == 810 || code == 812) {
                String body = ((ApiExceptionData) error).getBody();
                HttpResponseBean httpResponseBean = HttpConverter.gsonConvert(() -> parseResponse(body));
                SysCozyNoticeNotifyWrapper wrapper = (SysCozyNoticeNotifyWrapper) httpResponseBean.getData();
                wrapper.setRespCode(httpResponseBean.getCode());
                VerifyRepository.getInstance().getEventBus().post(wrapper);
                return;
            }
        }
        ServiceLocator.get(TransferCallback.class).onError(error);
    }

    /**
     * The parameterized type makes Gson build the data field as a SysCozyNoticeNotifyWrapper
     * rather than a generic map, which the cast in handleApiError needs. A new Gson instance is
     * created on every call.
     */
    public static HttpResponseBean parseResponse(String body) {
        Type type = TypeToken.getParameterized(HttpResponseBean.class, SysCozyNoticeNotifyWrapper.class).getType();
        return new Gson().fromJson(body, type);
    }

}
