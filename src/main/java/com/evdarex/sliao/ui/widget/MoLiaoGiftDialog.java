/*
 * Shows a bottom-anchored dialog for picking a gift from tabbed lists and sending it, with the
 * recipients and the send request chosen by dialogType from the fragment arguments. Each tab load
 * fetches a list through a repository on the main thread, maps the items into
 * RoomGiftKnapsackListBean and passes them to showGifts, which builds a GiftAdapter pager and one
 * dot per ten items. Adapter callbacks write selectedIndex, selectedRow and selectedColumn, which
 * the send methods read back. The send button routes by dialogType to checkAndSendGift,
 * sendWorldGift or sendGiftToUsers; each acts only for the shop tab (0) or backpack tab (3) and
 * reports success to the host activity, which must implement RoomGiftDialogListener.
 */
package com.evdarex.sliao.ui.widget;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import io.github.florent37.shapeofview.shapes.CircleView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.xinuo.qiyu.R;

import app.im.AgoraVoiceSdk;

import app.util.DensityUtils;
import app.util.ImageLoader;

import app.navigation.ActivityNavigator;

import io.agora.rtc2.RtcEngine;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.error2.TransferCallback;

import service.ServiceLocator;

import app.room.gift.GiftAdapter;

import app.media.result.Optional;

import app.util2.NumberFormatter;

/**
 * 魔聊礼物弹框
 */
public class MoLiaoGiftDialog extends DialogFragment {

    /**
     * Host callback, assigned in onAttach from the attaching context; the send, not-enough-money
     * and popup paths all call into it.
     */
    public RoomGiftDialogListener listener;

    /**
     * All view fields below are bound in onViewCreated and are null before it runs, so no method
     * that touches them may be called earlier.
     */
    public ImageView backgroundImage;
    public ViewPager2 giftPager;
    public LinearLayout dotLayout;
    /**
     * numText always mirrors giftCount; every path that changes giftCount (popup, updateGiftCount,
     * setSpecialEnabled(false)) also rewrites this text.
     */
    public TextView balanceText, rechargeText, numText;
    public Button giftTabButton;
    public Button backpackTabButton;
    public Button permanentTabButton;
    public Button interestingTabButton;
    public LinearLayout sendGiftLayout;
    /**
     * Tapping specialLayout opens the quantity popup; setSpecialEnabled turns it off for gifts
     * whose type is 2.
     */
    public LinearLayout specialLayout;

    /**
     * Row of up to three recipient avatars plus a count label; it is made visible only for
     * dialogType 1 and 2, and onSendUsersChanged is the only method that fills it.
     */
    public LinearLayout squareSendUserLayout;
    public CircleView avatarView1, avatarView2, avatarView3;
    public ImageView avatarImage1, avatarImage2, avatarImage3;
    public TextView userNumText;

    // 弹窗类型
    public int dialogType;
    /**
     * Recipient for dialogType 0; newInstance stores -1 when given null, and checkAndSendGift
     * refuses to send while it is -1. It is also passed to the recharge screen.
     */
    public long userId;
    /**
     * Family passed to familySendGift, familySendBagGift and the family user list; -1 when
     * newInstance got null.
     */
    public long familyId;

    /**
     * selectedRow and selectedColumn are handed to each new GiftAdapter so the highlight can be
     * restored; only the adapter's onGiftSelected callback changes them, and selectTab does not
     * reset them.
     */
    public int selectedColumn = 0;
    /**
     * Flat position in the current tab's list, set by the adapter's onPositionSelected and reset
     * to 0 by selectTab; every send path checks size >= selectedIndex + 1 before using it.
     */
    public int selectedIndex = 0;
    public int selectedRow = 0;
    // 当前分页
    public int pageIndex = 0;
    // 当前选中的tab 0机灵商城  1永久杰作， 2趣味零食  3背包
    public int tabType = 0;
    // 送礼数量
    public int giftCount = 1;
    // 当前余额
    public long balance;

    /**
     * 礼物商城
     */
    public List giftList;
    /**
     * Unlike the three shop lists, this one is refetched on every loadBackpack call rather than
     * reused, and onBackpackLoaded replaces it even if another tab is now current.
     */
    public List backpackList;
    /**
     * 永久杰作
     */
    public List permanentList;
    /**
     * 趣味零食
     */
    public List interestingList;


    /**
     * Created lazily on the first showNumPopup call and reused afterwards, so its position
     * settings and listener are applied only once per dialog instance.
     */
    public SendGiftNumPopup numPopup;

    // 选中的用户列表
    public ArrayList selectedUsers;

    /**
     * 判断当前是否需要弹送礼提示框
     */
    public static boolean shouldShowGiftTips(Activity activity) {
        // The preference holds a millisecond timestamp; until it is set the default 0 makes the
        // method return true. Example: a stored value one hour ahead returns false for that hour,
        // then true again.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("giftTodayNotTips", Context.MODE_PRIVATE);
        long giftTodayNotTipsTime = sharedPreferences.getLong("giftTodayNotTips", 0);
        return System.currentTimeMillis() > giftTodayNotTipsTime;
    }

    /**
     * Null ids are stored as -1, which the send checks treat as "no recipient". The user list goes
     * in as a parcelable list, so its elements must be Parcelable; onViewCreated reads it back
     * only for dialogType 1 and 2.
     */
    public static MoLiaoGiftDialog newInstance(int type, Long userId, Long familyId, ArrayList selectedUsers) {
        MoLiaoGiftDialog fragment = new MoLiaoGiftDialog();
        Bundle args = new Bundle();
        args.putInt("dialogType", type);
        args.putLong("userId", userId != null ? userId : -1);
        args.putLong("familyId", familyId != null ? familyId : -1);
        args.putParcelableArrayList("send_gift_user", selectedUsers);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the activity hosting the dialog; onAttach enforces this with a cast.
     */
    public interface RoomGiftDialogListener {

        /**
         * Called when the cached balance is below giftCount times the selected shop gift's price;
         * the send is abandoned without a request.
         */
        void giftDialogNotEnoughMoney();

        /**
         * Receives the bean found at selectedIndex in the list that was sent from, read when the
         * response arrives.
         */
        void giftDialogSendSuccess(RoomGiftKnapsackListBean knapsackListBean);

        /**
         * Forwarded unchanged from the quantity popup's listener.
         */
        void getGiftOtherListener();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, at attach time, with a
            // message naming the context instead of a bare cast error later on.
            listener = (RoomGiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context +
                    " must implement RoomGiftDialogListener");
        }
    }

    // 显示用户选择框
    private void showUserSelectDialog(View v) {
        // Request code 1000 and the current selection (an empty list when none) are handed to the
        // square user list so already chosen users come up preselected.
        ActivityNavigator.getInstance().openSquareUserList(
                requireActivity(), 1000, selectedUsers == null ? new ArrayList<>() : selectedUsers);
    }

    /**
     * Same as showUserSelectDialog but scoped to familyId, used when dialogType is 2.
     */
    private void showFamilySelectDialog(View v) {
        ActivityNavigator.getInstance().openFamilySendGiftUserList(
                requireActivity(), 1000, familyId, selectedUsers == null ? new ArrayList<>() : selectedUsers);
    }

    /**
     * Renders the recipient row for dialogType 1 and 2 only; other types ignore the call. Up to
     * three avatars are shown and the label switches between the empty, single and count
     * templates. Example: five users show three avatars and the count template formatted with 5.
     * Elements must be TUser. A null or empty list clears the row but leaves selectedUsers
     * unchanged.
     */
    public void onSendUsersChanged(List users) {
        if (dialogType == 1 || dialogType == 2) {
            if (users == null) {
                avatarView1.setVisibility(View.GONE);
                avatarView2.setVisibility(View.GONE);
                avatarView3.setVisibility(View.GONE);
                userNumText.setText(getString(R.string.app_dialog_send_gift_target_tip));
            } else {
                if (users.size() == 0) {
                    avatarView1.setVisibility(View.GONE);
                    avatarView2.setVisibility(View.GONE);
                    avatarView3.setVisibility(View.GONE);
                    userNumText.setText(getString(R.string.app_dialog_send_gift_target_tip));
                } else if (users.size() == 1) {
                    avatarView1.setVisibility(View.VISIBLE);
                    avatarView2.setVisibility(View.GONE);
                    avatarView3.setVisibility(View.GONE);
                    userNumText.setText(getString(R.string.app_dialog_send_gift_target_tip_single));
                    // The single-user label uses its own string without a count, unlike the
                    // two-or-more branches below.
                    ImageLoader.getInstance().loadAvatar(requireContext(), ((TUser) users.get(0)).getPortrait(), avatarImage1, null);
                } else if (users.size() == 2) {
                    avatarView1.setVisibility(View.VISIBLE);
                    avatarView2.setVisibility(View.VISIBLE);
                    avatarView3.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadAvatar(requireContext(), ((TUser) users.get(0)).getPortrait(), avatarImage1, null);
                    ImageLoader.getInstance().loadAvatar(requireContext(), ((TUser) users.get(1)).getPortrait(), avatarImage2, null);
                    userNumText.setText(NumberFormatter.format(
                            getString(R.string.app_dialog_send_gift_target_tip_multi),
                            users.size()));
                } else {
                    avatarView1.setVisibility(View.VISIBLE);
                    avatarView2.setVisibility(View.VISIBLE);
                    avatarView3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadAvatar(requireContext(), ((TUser) users.get(0)).getPortrait(), avatarImage1, null);
                    ImageLoader.getInstance().loadAvatar(requireContext(), ((TUser) users.get(1)).getPortrait(), avatarImage2, null);
                    ImageLoader.getInstance().loadAvatar(requireContext(), ((TUser) users.get(2)).getPortrait(), avatarImage3, null);
                    userNumText.setText(NumberFormatter.format(
                            getString(R.string.app_dialog_send_gift_target_tip_multi),
                            users.size()));
                }
                // Keeps a fresh ArrayList copy, so later changes to the caller's list do not alter
                // the recipients the send methods read.
                selectedUsers = new ArrayList<>(users);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, before onViewCreated, because the view setup switches on
        // dialogType; without arguments all three stay 0 rather than -1.
        Bundle args = getArguments();
        if (args != null) {
            dialogType = args.getInt("dialogType");
            userId = args.getLong("userId");
            familyId = args.getLong("familyId");
        }

        return inflater.inflate(R.layout.app_dialog_mo_liao_gift, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance whenever the dialog resumes, for example after coming back from
        // the recharge screen; on first display this runs alongside the load in onViewCreated.
        loadCoinNum();
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment is used without a dialog; the window is restyled
        // on every start to sit full-width at the bottom with a transparent background and no
        // dimming.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.0f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backgroundImage = (ImageView) view.findViewById(R.id.iv_bg);

        giftPager = (ViewPager2) view.findViewById(R.id.vp_gift);
        dotLayout = (LinearLayout) view.findViewById(R.id.ll_dot);

        balanceText = (TextView) view.findViewById(R.id.tv_user_balance);
        rechargeText = (TextView) view.findViewById(R.id.tv_to_recharge);
        giftTabButton = (Button) view.findViewById(R.id.btn_gift_item);
        backpackTabButton = (Button) view.findViewById(R.id.btn_backpack_item);
        permanentTabButton = (Button) view.findViewById(R.id.btn_permanent_item);
        interestingTabButton = (Button) view.findViewById(R.id.btn_interesting_item);
        numText = (TextView) view.findViewById(R.id.tv_num);
        sendGiftLayout = (LinearLayout) view.findViewById(R.id.ll_send_gift);
        specialLayout = (LinearLayout) view.findViewById(R.id.ll_sepcial);

        squareSendUserLayout = (LinearLayout) view.findViewById(R.id.ll_square_send_user);
        avatarView1 = (CircleView) view.findViewById(R.id.clv_avatar1);
        avatarImage1 = (ImageView) view.findViewById(R.id.iv_user_avatar1);
        avatarView2 = (CircleView) view.findViewById(R.id.clv_avatar2);
        avatarImage2 = (ImageView) view.findViewById(R.id.iv_user_avatar2);
        avatarView3 = (CircleView) view.findViewById(R.id.clv_avatar3);
        avatarImage3 = (ImageView) view.findViewById(R.id.iv_user_avatar3);
        userNumText = (TextView) view.findViewById(R.id.tv_user_num);

        rechargeText.setOnClickListener(this::onRechargeClick);

        // Types 0, 1 and 2 all hide the permanent and interesting tab buttons and call initTabs.
        // Any other value matches no case, so initTabs never runs: no list loads, no tab listeners
        // are set, and the send button does nothing.
        switch (dialogType) {
            case 0:
                permanentTabButton.setVisibility(View.GONE);
                interestingTabButton.setVisibility(View.GONE);
                initTabs();
                squareSendUserLayout.setVisibility(View.GONE);
                break;
            case 1:
                permanentTabButton.setVisibility(View.GONE);
                interestingTabButton.setVisibility(View.GONE);
                initTabs();
                squareSendUserLayout.setVisibility(View.VISIBLE);
                squareSendUserLayout.setOnClickListener(this::showUserSelectDialog);
                // The assignment stores the argument list first; onSendUsersChanged then replaces
                // it with a copy when it is non-null.
                onSendUsersChanged(selectedUsers = requireArguments().getParcelableArrayList("send_gift_user"));
                break;
            case 2:
                permanentTabButton.setVisibility(View.GONE);
                interestingTabButton.setVisibility(View.GONE);
                initTabs();
                squareSendUserLayout.setVisibility(View.VISIBLE);
                squareSendUserLayout.setOnClickListener(this::showFamilySelectDialog);
                onSendUsersChanged(selectedUsers = requireArguments().getParcelableArrayList("send_gift_user"));
                break;
        }

        sendGiftLayout.setOnClickListener(this::onSendButtonClick);

        // Moves the dot highlight from the previous pageIndex to the new position, which relies on
        // showGifts having added one dot per pager page.
        giftPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                dotLayout.getChildAt(pageIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_normal);
                dotLayout.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
                pageIndex = position;
            }
        });

        // The background is decoded from the drawable resource at full size and set as a bitmap on
        // each view creation.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_room_send_dialog_bg);
        backgroundImage.setImageBitmap(bitmap);

        // First balance fetch, so the insufficient-balance checks have a value before any send;
        // until it arrives balance stays 0.
        loadCoinNum();

    }

    /**
     * 初始化tab页面数据展示
     */
    public final void initTabs() {
        // Wires the four tab buttons and the quantity selector, resets giftCount to 1, and then
        // loads and highlights whichever tab tabType names (0 on first display).
        giftTabButton.setOnClickListener(this::onGiftTabClick);
        permanentTabButton.setOnClickListener(this::onPermanentTabClick);
        interestingTabButton.setOnClickListener(this::onInterestingTabClick);
        backpackTabButton.setOnClickListener(this::onBackpackTabClick);
        giftCount = 1;
        specialLayout.setOnClickListener(this::onSpecialClick);
        // The active tab's button gets one text color and the other three another; selectTab
        // applies the same scheme when the user switches tabs.
        switch (tabType) {
            case 0:
                loadGiftShop();
                giftTabButton.setTextColor(Color.parseColor("#ffffffff"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 1:
                loadPermanentGifts();
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#ffffffff"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 2:
                loadInterestingGifts();
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#ffffffff"));
                break;
            case 3:
                loadBackpack();
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#ffffffff"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
        }
    }

    /**
     * 机灵商城点击
     */
    private void onGiftTabClick(View view) {
        selectTab(0);
    }

    /**
     * 切换背包
     */
    private void onBackpackTabClick(View view) {
        selectTab(3);
    }

    /**
     * 切换永久杰作
     */
    private void onPermanentTabClick(View view) {
        selectTab(1);
    }

    /**
     * 切换趣味零食
     */
    private void onInterestingTabClick(View view) {
        selectTab(2);
    }

    /**
     * 送多少个礼物的框
     */
    private void onSpecialClick(View view) {
        // The popup is anchored to specialLayout itself, so the offsets in showNumPopup are
        // relative to that view.
        showNumPopup(specialLayout);
    }

    /**
     * 跳转充值
     */
    private void onRechargeClick(View view) {
        // userId may be -1 here when the dialog was created without a recipient.
        ActivityNavigator.getInstance().openRecharge(requireActivity(), userId);
    }

    /**
     * 发送礼物
     */
    private void onSendButtonClick(View view) {
        // Type 0 sends to the single userId, type 1 to the selected users through the world-gift
        // requests, type 2 to the selected family members; other types do nothing.
        switch (dialogType) {
            case 0:
                checkAndSendGift();
                break;
            case 1:
                sendWorldGift();
                break;
            case 2:
                sendGiftToUsers();
                break;
        }
    }

    /**
     * Success path for a backpack gift to one recipient: shows the success message, reports the
     * backpack item and closes the dialog.
     */
    private void onGiftBagSent(GiftBagBean List) {
        TransferCallback handler = ServiceLocator.get(TransferCallback.class);
        handler.onState(R.string.app_room_send_gift_success);
        // selectedIndex is read when the response arrives, so the reported item is whatever is
        // selected at that moment.
        listener.giftDialogSendSuccess((RoomGiftKnapsackListBean) backpackList.get(selectedIndex));
        dismiss();
    }

    /**
     * Unlike onGiftBagSent and onGiftShopSent, this handler and the other multi-recipient ones do
     * not call dismiss().
     */
    private void onWorldGiftSent(Optional worldGiftSentList) {
        TransferCallback handler = ServiceLocator.get(TransferCallback.class);
        handler.onState(R.string.app_room_send_gift_success);
        // The dialog stays open so more gifts can be sent to the same recipients.
        listener.giftDialogSendSuccess((RoomGiftKnapsackListBean) giftList.get(selectedIndex));
    }

    /**
     * Success path for a shop gift to one recipient, sent via sendGift; it reports the shop item
     * and closes the dialog.
     */
    private void onGiftShopSent(GiftShopBean List) {
        TransferCallback handler = ServiceLocator.get(TransferCallback.class);
        handler.onState(R.string.app_room_send_gift_success);
        listener.giftDialogSendSuccess((RoomGiftKnapsackListBean) giftList.get(selectedIndex));
        dismiss();
    }

    /**
     * Success path for a family shop gift; the dialog remains open.
     */
    private void onFamilyGiftSent(Optional familyGiftSentList) {
        TransferCallback handler = ServiceLocator.get(TransferCallback.class);
        handler.onState(R.string.app_room_send_gift_success);
        listener.giftDialogSendSuccess((RoomGiftKnapsackListBean) giftList.get(selectedIndex));
    }

    /**
     * Success path for a family backpack gift; it reports from backpackList and keeps the dialog
     * open.
     */
    private void onBackpackGiftSent(Optional   result) {
        TransferCallback handler = ServiceLocator.get(TransferCallback.class);
        handler.onState(R.string.app_room_send_gift_success);
        listener.giftDialogSendSuccess((RoomGiftKnapsackListBean) backpackList.get(selectedIndex));
    }

    /**
     * Success path for a world backpack gift; it reports from backpackList and keeps the dialog
     * open.
     */
    private void onBackpackWorldGiftSent(Optional   result) {
        TransferCallback handler = ServiceLocator.get(TransferCallback.class);
        handler.onState(R.string.app_room_send_gift_success);
        listener.giftDialogSendSuccess((RoomGiftKnapsackListBean) backpackList.get(selectedIndex));
    }

    private void onCoinNumLoaded(CoinNumBean num) {
        // The text is the raw number; the same value is cached in balance for the price checks in
        // the send methods.
        balanceText.setText(String.valueOf(num.getNum()));
        balance = num.getNum();
    }

    /**
     * 发送礼物
     */
    public final void sendGift() {
        // Expects checkAndSendGift to have validated the index, userId and balance first; it
        // repeats none of those checks.
        RoomGiftKnapsackListBean gift = (RoomGiftKnapsackListBean) giftList.get(selectedIndex);
        RtcEngine engine = AgoraVoiceSdk.getInstance().getEngine();
        // The call id of the voice engine goes in as the channel when an engine exists; otherwise
        // the request carries null.
        String channelId = engine != null ? engine.getCallId() : null;
        // GiftParams is built from channel, 0, giftCount, gift id and userId, in that order.
        GiftParams giftParams = new GiftParams(channelId, 0, giftCount, gift.getId(), userId);
        MoLiaoRepository.getInstance().giftShop(giftParams)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onGiftShopSent, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * 发送礼物给选中用户
     */
    public final void sendGiftToUsers() {
        // Family send: tab 0 sends a shop gift, tab 3 a backpack gift; any other tab does nothing.
        // Checks run in order: index in range, recipients non-null, ids non-empty, then (shop
        // only) balance.
        if (tabType == 0) {
            // Example: with 10 gifts and selectedIndex 10, 10 < 11 holds and the "pick a gift"
            // message is shown instead of reading past the end.
            if (giftList == null || giftList.size() < selectedIndex + 1) {
                TransferCallback handler = ServiceLocator.get(TransferCallback.class);
                handler.onState(R.string.app_room_send_gift_user_gift);
                return;
            }

            if (selectedUsers == null) {
                TransferCallback errorHandler = ServiceLocator.get(TransferCallback.class);
                errorHandler.onState(R.string.app_room_send_gift_user);
                return;
            }
            // Each selected user must be a TUser; a different element type makes the cast throw.
            List<Long> selectedUserIds = new ArrayList<>(selectedUsers.size());
            for (Object user : selectedUsers) {
                selectedUserIds.add(((TUser) user).getUserId());
            }
            // An empty selection gets the same message as a null one.
            if (selectedUserIds.size() == 0) {
                TransferCallback handler = ServiceLocator.get(TransferCallback.class);
                handler.onState(R.string.app_room_send_gift_user);
                return;
            }
            // The compared total is giftCount times the unit price; for example 3 × 100 needs a
            // balance of at least 300.
            if (balance < giftCount * ((RoomGiftKnapsackListBean) giftList.get(selectedIndex)).getPrice()) {
                listener.giftDialogNotEnoughMoney();
                return;
            }

            RoomGiftKnapsackListBean gift = (RoomGiftKnapsackListBean) giftList.get(selectedIndex);
            MoLiaoRepository.getInstance().familySendGift(familyId, selectedUserIds, gift.getId(), giftCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::onFamilyGiftSent, ServiceLocator.get(TransferCallback.class)::onError);
        } else if (tabType == 3) {
            // The backpack branch performs no balance check before requesting familySendBagGift.
            if (backpackList == null || backpackList.size() < selectedIndex + 1) {
                TransferCallback handler = ServiceLocator.get(TransferCallback.class);
                handler.onState(R.string.app_room_send_gift_user_gift);
                return;
            }

            if (selectedUsers == null) {
                TransferCallback errorHandler = ServiceLocator.get(TransferCallback.class);
                errorHandler.onState(R.string.app_room_send_gift_user);
                return;
            }
            List<Long> selectedUserIds = new ArrayList<>(selectedUsers.size());
            for (Object user : selectedUsers) {
                selectedUserIds.add(((TUser) user).getUserId());
            }
            if (selectedUserIds.size() == 0) {
                TransferCallback handler = ServiceLocator.get(TransferCallback.class);
                handler.onState(R.string.app_room_send_gift_user);
                return;
            }

            RoomGiftKnapsackListBean gift = (RoomGiftKnapsackListBean) backpackList.get(selectedIndex);
            MoLiaoRepository.getInstance().familySendBagGift(familyId, selectedUserIds, gift.getId(), giftCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::onBackpackGiftSent, ServiceLocator.get(TransferCallback.class)::onError);

        }
    }

    /**
     * 魔聊送礼判断：检查余额，礼物总价达到配置的提示额度时先弹出确认框
     */
    public final void checkAndSendGift() {
        // Single-recipient send for dialogType 0: tab 0 sends from the shop after the balance and
        // tips checks, tab 3 sends a backpack item directly; other tabs do nothing.
        if (tabType == 0) {
            // 商城礼物
            if (giftList == null || giftList.size() < selectedIndex + 1) {
                TransferCallback handler = ServiceLocator.get(TransferCallback.class);
                handler.onState(R.string.app_room_send_gift_user_gift);
                return;
            }

            // -1 is what newInstance stores when no user id was given.
            if (userId == -1) {
                TransferCallback errorHandler = ServiceLocator.get(TransferCallback.class);
                errorHandler.onState(R.string.app_room_send_gift_user);
                return;
            }

            // Example: giftCount 10 and price 520 give 5200, which must not exceed balance.
            double selectGiftSum = giftCount * ((RoomGiftKnapsackListBean) giftList.get(selectedIndex)).getPrice();
            if (balance < selectGiftSum) {
                listener.giftDialogNotEnoughMoney();
                return;
            }

            ConfigBean configLocal = MoLiaoRepository.getInstance().getConfigFromLocal();
            // 非空判断
            if (configLocal == null || configLocal.getGiftTipsLimit() == null || configLocal.getGiftTipsLimit() <= 0 || !shouldShowGiftTips(requireActivity())) {
                sendGift();
                return;
            }

            // Example: with a limit of 1000, a 5200 total opens the confirmation dialog and
            // sendGift runs only from its listener; a 600 total sends straight away.
            if (selectGiftSum >= configLocal.getGiftTipsLimit()) {
                SendGiftTipsDialog giftTipsDialog = new SendGiftTipsDialog(requireActivity());
                giftTipsDialog.setListener(() -> {
                    sendGift();
                });
                giftTipsDialog.show();
            } else {
                // 小于配置中的值
                sendGift();
            }
        } else if (tabType == 3) {
            if (backpackList == null || backpackList.size() < selectedIndex + 1) {
                TransferCallback handler = ServiceLocator.get(TransferCallback.class);
                handler.onState(R.string.app_room_send_gift_user_gift);
                return;
            }

            if (userId == -1) {
                TransferCallback errorHandler = ServiceLocator.get(TransferCallback.class);
                errorHandler.onState(R.string.app_room_send_gift_user);
                return;
            }

            RoomGiftKnapsackListBean gift = (RoomGiftKnapsackListBean) backpackList.get(selectedIndex);
            // Backpack gifts go to the single userId with the trailing argument fixed at 0; no
            // balance or tips checks apply on this branch.
            MoLiaoRepository.getInstance().giftBag(userId, gift.getId(), giftCount, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::onGiftBagSent, ServiceLocator.get(TransferCallback.class)::onError);

        }
    }

    /**
     * 向选中用户送礼（广场）
     */
    public final void sendWorldGift() {

        // World send for dialogType 1, with the same check order as sendGiftToUsers: index, null
        // recipients, empty ids, then balance for shop gifts only.
        if (tabType == 0) {
            if (giftList == null || giftList.size() < selectedIndex + 1) {
                TransferCallback handler = ServiceLocator.get(TransferCallback.class);
                handler.onState(R.string.app_room_send_gift_user_gift);
                return;
            }

            if (selectedUsers == null) {
                TransferCallback errorHandler = ServiceLocator.get(TransferCallback.class);
                errorHandler.onState(R.string.app_room_send_gift_user);
                return;
            }
            List<Long> selectedUserIds = new ArrayList<>(selectedUsers.size());
            for (Object user : selectedUsers) {
                selectedUserIds.add(((TUser) user).getUserId());
            }
            if (selectedUserIds.size() == 0) {
                TransferCallback handler = ServiceLocator.get(TransferCallback.class);
                handler.onState(R.string.app_room_send_gift_user);
                return;
            }

            if (balance < giftCount * ((RoomGiftKnapsackListBean) giftList.get(selectedIndex)).getPrice()) {
                listener.giftDialogNotEnoughMoney();
                return;
            }

            RoomGiftKnapsackListBean gift = (RoomGiftKnapsackListBean) giftList.get(selectedIndex);
            // Unlike the family request, no familyId is sent; only recipient ids, gift id and
            // count.
            MoLiaoRepository.getInstance().sendWorldGift(selectedUserIds, gift.getId(), giftCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::onWorldGiftSent, ServiceLocator.get(TransferCallback.class)::onError);
        } else if (tabType == 3) {
            if (backpackList == null || backpackList.size() < selectedIndex + 1) {
                TransferCallback handler = ServiceLocator.get(TransferCallback.class);
                handler.onState(R.string.app_room_send_gift_user_gift);
                return;
            }

            if (selectedUsers == null) {
                TransferCallback errorHandler = ServiceLocator.get(TransferCallback.class);
                errorHandler.onState(R.string.app_room_send_gift_user);
                return;
            }
            List<Long> selectedUserIds = new ArrayList<>(selectedUsers.size());
            for (Object user : selectedUsers) {
                selectedUserIds.add(((TUser) user).getUserId());
            }
            if (selectedUserIds.size() == 0) {
                TransferCallback handler = ServiceLocator.get(TransferCallback.class);
                handler.onState(R.string.app_room_send_gift_user);
                return;
            }

            RoomGiftKnapsackListBean gift = (RoomGiftKnapsackListBean) backpackList.get(selectedIndex);
            // Backpack world send skips the balance check, as in the family backpack branch.
            MoLiaoRepository.getInstance().sendWorldBagGift(selectedUserIds, gift.getId(), giftCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::onBackpackWorldGiftSent, ServiceLocator.get(TransferCallback.class)::onError);

        }
    }

    /**
     * Shared completion handler for the shop, permanent and interesting loads. Each
     * GiftShopItemBean is flattened into a RoomGiftKnapsackListBean, then the list is filed under
     * whichever tabType is current when the response arrives; with tabType 3 it is stored nowhere
     * and not shown.
     */
    public final void onGiftShopLoaded(List dataList) {
        List<RoomGiftKnapsackListBean> newDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            RoomGiftKnapsackListBean gift = new RoomGiftKnapsackListBean();
            gift.setId(((GiftShopItemBean) dataList.get(i)).getGift().getGiftId());
            gift.setIcon(((GiftShopItemBean) dataList.get(i)).getGift().getIcon());
            gift.setName(((GiftShopItemBean) dataList.get(i)).getGift().getName());
            gift.setEffect(((GiftShopItemBean) dataList.get(i)).getGift().getEffect());
            // Price and original price come from the shop item itself, while id, icon, name,
            // effect and type come from its nested gift.
            gift.setPrice(((GiftShopItemBean) dataList.get(i)).getPrice());
            gift.setOriginalPrice(((GiftShopItemBean) dataList.get(i)).getOriginalPrice());
            gift.setType(((GiftShopItemBean) dataList.get(i)).getGift().getType());
            newDataList.add(gift);
        }
        switch (tabType) {
            case 0:
                giftList = newDataList;
                showGifts(newDataList);
                break;
            case 1:
                permanentList = newDataList;
                showGifts(newDataList);
                break;
            case 2:
                interestingList = newDataList;
                showGifts(newDataList);
                break;
        }
    }

    /**
     * Sets giftCount and its label together without checking whether quantity selection is enabled
     * for the selected gift.
     */
    public void updateGiftCount(int giftCount) {
        this.giftCount = giftCount;
        numText.setText(String.valueOf(giftCount));
    }

    /**
     * 根据选中礼物的类型更新数量选择是否可用
     */
    public final void updateSpecialEnabled(int index) {
        // A gift whose type is 2 disables quantity choice; any other type enables it. The list for
        // the current tab must be non-null, and index must be within it when the list is
        // non-empty; an empty list leaves the selector as it is.
        switch (tabType) {
                case 0:
                    if (giftList.size() > 0) {
                        setSpecialEnabled(!(((RoomGiftKnapsackListBean) giftList.get(index)).getType() == 2));
                    }
                    break;
                case 1:
                    if (permanentList.size() > 0) {
                        setSpecialEnabled(!(((RoomGiftKnapsackListBean) permanentList.get(index)).getType() == 2));
                    }
                    break;
                case 2:
                    if (interestingList.size() > 0) {
                        setSpecialEnabled(!(((RoomGiftKnapsackListBean) interestingList.get(index)).getType() == 2));
                    }
                    break;
                case 3:
                    if (backpackList.size() > 0) {
                        setSpecialEnabled(!(((RoomGiftKnapsackListBean) backpackList.get(index)).getType() == 2));
                    }
                    break;
            }
    }

    /**
     * 切换数量选择是否可用，不可用时数量重置为1
     */
    public final void setSpecialEnabled(boolean status) {
        if (status) {
            specialLayout.setEnabled(true);
            // The trailing icon is set with its intrinsic bounds so it shows without sizing the
            // drawable by hand.
            numText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(requireContext(), R.mipmap.app_send_gift_more_spec2), null);
        } else {
            specialLayout.setEnabled(false);
            // Forcing the count back to 1 means a gift that allows no quantity choice is never
            // sent with a count picked for an earlier gift.
            giftCount = 1;
            numText.setCompoundDrawables(null, null, null, null);
            numText.setText(String.valueOf(giftCount));
        }
    }

    /**
     * The mapped list replaces backpackList and is shown only if the backpack tab is still
     * current.
     */
    public final void onBackpackLoaded(List dataList) {
        // Backpack items carry an owned count instead of a price; price, original price and type
        // are not set on these beans.
        List<RoomGiftKnapsackListBean> newDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            RoomGiftKnapsackListBean gift = new RoomGiftKnapsackListBean();
            gift.setId(((BagItemBean) dataList.get(i)).getGift().getGiftId());
            gift.setIcon(((BagItemBean) dataList.get(i)).getGift().getIcon());
            gift.setName(((BagItemBean) dataList.get(i)).getGift().getName());
            gift.setEffect(((BagItemBean) dataList.get(i)).getGift().getEffect());
            gift.setNum(((BagItemBean) dataList.get(i)).getNum());
            newDataList.add(gift);
        }
        backpackList = newDataList;
        // backpackList is replaced regardless, but the pager is redrawn only while the backpack
        // tab is still current, so a late response does not overwrite another tab's pager.
        if (tabType == 3) {
            showGifts(newDataList);
        }
    }

    /**
     * 点击送礼物多列数量选择
     */
    public void showNumPopup(View v) {
        if (numPopup == null) {
            numPopup = new SendGiftNumPopup(this);
            // Offsets are given in dp and converted to pixels, placing the popup above and
            // slightly left of the anchor.
            numPopup.setPopupGravity(Gravity.TOP)
                    .setOffsetY(DensityUtils.dp2px(-10.0F))
                    .setOffsetX(DensityUtils.dp2px(-15.0F))
                    .setAlignBackground(false)
                    .setAlignBackgroundGravity(Gravity.BOTTOM)
                    .setBlurBackgroundEnable(false);
            numPopup.setListener(new SendGiftNumPopup.GiftNumListener() {
                @Override
                public void onNumSelected(int num) {
                    // A chosen quantity overwrites giftCount and its label directly; tab changes
                    // do not reset it, and initTabs and setSpecialEnabled(false) are the only
                    // resets.
                    giftCount = num;
                    numText.setText(String.valueOf(giftCount));
                }

                @Override
                public void getGiftOtherListener() {
                    listener.getGiftOtherListener();
                }
            });
        }
        numPopup.showPopupWindow(v);
    }

    /**
     * 加载机灵商城
     */
    public final void loadGiftShop() {
        // Shop items are fetched once per dialog instance; later visits to the tab redraw the
        // cached giftList. The subscription is disposed on ON_DESTROY, and a failure goes to the
        // shared error callback, leaving giftList null so the next visit retries.
        if (giftList == null) {
            VoiceRepository.getInstance().getGiftShopItems(null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onGiftShopLoaded, ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            showGifts(giftList);
        }
    }

    /**
     * 加载趣味零食
     */
    public final void loadInterestingGifts() {
        // Same caching rule as loadGiftShop, with results routed through onGiftShopLoaded by the
        // current tabType.
        if (interestingList == null) {
            VoiceRepository.getInstance().getInterestingGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onGiftShopLoaded, ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            showGifts(interestingList);
        }
    }

    /**
     * 加载背包数据
     */
    public final void loadBackpack() {
        // Always requests fresh backpack contents, so counts reflect items already sent.
        SelfRepository.getInstance().getSelfVoiceBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBackpackLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * 加载永久杰作礼物
     */
    public final void loadPermanentGifts() {
        // Same caching rule as loadGiftShop, for the permanent list.
        if (permanentList == null) {
            VoiceRepository.getInstance().getPermanentGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onGiftShopLoaded, ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            showGifts(permanentList);
        }
    }

    /**
     * 加载账户余额
     */
    public final void loadCoinNum() {
        // Result lands in onCoinNumLoaded; the request is disposed on ON_DESTROY.
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCoinNumLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * 礼物展示
     */
    public final void showGifts(List data) {

        // Runs before the adapter is built, so the list for the current tab must already be
        // assigned; the load callbacks set it before calling this method.
        updateSpecialEnabled(selectedIndex);
        boolean isBackpack = tabType == 3;

        // The adapter gets the restored row and column and is told whether the list is the
        // backpack, which it receives through isBackpack.
        GiftAdapter adapter = new GiftAdapter(data, selectedRow, selectedColumn, isBackpack);
        adapter.setListener(new GiftAdapter.GiftSelectListener() {
            @Override
            public void onGiftSelected(int row, int column, boolean special) {
                selectedRow = row;
                selectedColumn = column;
            }

            @Override
            public void onPositionSelected(int position) {
                selectedIndex = position;
                updateSpecialEnabled(selectedIndex);
            }
        });
        giftPager.setAdapter(adapter);
        // ViewPager2 rejects 0 as an offscreen limit, so an empty adapter falls back to
        // OFFSCREEN_PAGE_LIMIT_DEFAULT; otherwise the limit equals the adapter's item count.
        giftPager.setOffscreenPageLimit(adapter.getItemCount() > 0 ? adapter.getItemCount() : ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        // Reset so the page callback un-highlights the first dot, which is the one marked selected
        // below.
        pageIndex = 0;

        // 每页10个礼物，一页一个指示点
        dotLayout.removeAllViews();
        // Ten gifts per page: 23 gifts give ceil(2.3) = 3 dots, 10 give 1, and an empty list gives
        // none, leaving the dot row empty.
        int count = (int) (Math.ceil((double) data.size() / 10));
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                dotLayout.addView(View.inflate(getContext(), R.layout.app_include_find_dot, null));
            }

            View child = dotLayout.getChildAt(0);
            child.findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }

    /**
     * 选择tab
     * @param tabIndex 0机灵商城  1永久杰作， 2趣味零食  3背包
     */
    public final void selectTab(int tabIndex) {
        // Selecting the current tab does nothing. Otherwise the page and flat index reset to 0
        // (row and column are kept), the buttons are recolored, and the new tab's list is loaded
        // or redrawn.
        if (tabType == tabIndex) {
            return;
        }
        tabType = tabIndex;
        pageIndex = 0;
        selectedIndex = 0;
        switch (tabIndex) {
            case 0:
                giftTabButton.setTextColor(Color.parseColor("#ffffffff"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                loadGiftShop();
                break;
            case 1:
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#ffffffff"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                loadPermanentGifts();
                break;
            case 2:
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#ffffffff"));
                loadInterestingGifts();
                break;
            case 3:
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#ffffffff"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                loadBackpack();
                break;
        }

    }

    /**
     * Static wrapper exposing the private square user picker to callers outside the class.
     */
    public static void invokeShowUserSelectDialog(MoLiaoGiftDialog dialog, View v) {
        dialog.showUserSelectDialog(v);
    }

    /**
     * Static wrapper exposing the private family user picker to callers outside the class.
     */
    public static void invokeShowFamilySelectDialog(MoLiaoGiftDialog dialog, View v) {
        dialog.showFamilySelectDialog(v);
    }
}
