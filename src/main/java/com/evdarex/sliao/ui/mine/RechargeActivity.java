/*
 * Runs the coin recharge screen, which shows the coin balance, a two-column grid of items to buy
 * and a confirm button that leads to payment. Each onStart sends three separate requests: the
 * balance, the item list and the maximum charge amount. Each is bound to ON_STOP, so results stop
 * arriving once the screen stops. The tapped item is held in selectedItem, and the grid repaints
 * its highlight in place. On confirm, the discount dialog comes first when the item's price is
 * within maxChargeAmount; otherwise the channel dialog opens. Picking a channel submits an order:
 * success closes the dialogs and refreshes, and one kind of failure may show a VIP intro instead
 * of an error.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.error2.TransferCallback;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.MaxChargeBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.RechargeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util2.LinkPatterns;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import app.navigation.ActivityNavigator;


import service.ServiceLocator;

import util.SpanTextBuilder;

/**
 * 金币充值界面
 */
public class RechargeActivity extends BaseActivity {
    /**
     * Bundle key for the optional target user id, used both in the launch extras and in the saved
     * instance state.
     */
    public static final String USER_ID_EXTRA = RechargeActivity.class.getName() + ".user_id";
    public CustomActionBar actionBar;
    public RecyclerView recyclerView;
    public TextView balanceText;
    public Button confirmButton;
    public TextView bottomTipText;

    /**
     * Created in setupRecyclerView; updateItemSelection checks it for null so it does nothing
     * before then.
     */
    public BaseQuickAdapter adapter;
    /**
     * Stays null when no id was passed, and is copied as-is into every recharge order.
     */
    public Long userId;
    /**
     * The highlighted grid item. It is null until the first list load or tap, and after each
     * reload it is matched again by id.
     */
    public RechargeShopItemBean selectedItem;
    /**
     * Stays 0 until the max charge request returns, so until then an item priced 6.0 skips the
     * discount dialog (6.0 > 0).
     */
    public double maxChargeAmount;

    /**
     * A null userId leaves the key out, so initBeforeView keeps userId null rather than 0.
     */
    public static Bundle createBundle(Long userId) {
        Bundle args = new Bundle();
        if (userId != null) {
            args.putLong(USER_ID_EXTRA, userId);
        }
        return args;
    }

    /**
     * Restyles one visible cell without rebinding. If either view is not found, nothing changes,
     * and bindItemView applies the same colours later because it reads selectedItem. Keep both
     * styling blocks in sync.
     */
    public final void updateItemSelection(int position, boolean selected) {
        if (adapter != null) {
            TextView tvRecharge = (TextView) adapter.getViewByPosition(position, R.id.tv_recharge);
            View rootView = adapter.getViewByPosition(position, R.id.item_root);
            if (tvRecharge != null && rootView != null) {
                if (selected) {
                    tvRecharge.setBackgroundResource(R.mipmap.app_mine_recharge_item_btn_bg2);
                    rootView.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg2);
                    tvRecharge.setTextColor(0xFFFFFFFF);
                } else {
                    tvRecharge.setBackgroundResource(R.drawable.app_mine_recharge_center_item_btn_bg);
                    rootView.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg);
                    tvRecharge.setTextColor(0xFFB1B7C8);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_recharge;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Restored state takes priority over the launch extras, so the id survives recreation
        // through onSaveInstanceState.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        // getLong would return 0 for a missing key, so the containsKey check keeps "no user" as
        // null.
        if (args.containsKey(USER_ID_EXTRA)) {
            userId = args.getLong(USER_ID_EXTRA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (userId != null) {
            outState.putLong(USER_ID_EXTRA, userId);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        recyclerView = findViewById(R.id.rv_recharge);
        balanceText = findViewById(R.id.tv_user_balance);
        confirmButton = findViewById(R.id.btn_confirm);
        bottomTipText = findViewById(R.id.tv_bottom_recharge_tip);

        // The header menu gets the coin detail action but is hidden right after;
        // tv_recharge_detail_link gives the same navigation.
        actionBar.setStyleAndMenu(getString(R.string.app_recharge_title), getString(R.string.app_recharge_look_detail), v -> ActivityNavigator.getInstance().openDiamondCoinDetail(this));
        actionBar.getHeaderMenuText().setVisibility(View.GONE);
        findViewById(R.id.tv_recharge_detail_link).setOnClickListener(v -> ActivityNavigator.getInstance().openDiamondCoinDetail(this));
        confirmButton.setOnClickListener(v -> onConfirmClick());

        // The bottom tip joins the reminder and the customer service strings, with a click span in
        // 0xFF6CB0FA that opens customer service.
        SpanTextBuilder.with(bottomTipText)
                .append(getString(R.string.app_recharge_account_reminder_context))
                .append(getString(R.string.app_common_customer_service))
                .setClickSpan(0xFF6CB0FA, false, v -> CustomerServiceHelper.getInstance().openCustomerService(this, null))
                .create();
        setupRecyclerView();
    }

    private void onConfirmClick() {
        // With nothing selected, a state message is reported and no dialog opens.
        if (selectedItem == null) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_recharge_account_toasty);
            return;
        }
        // Items priced within the max charge amount are offered discounts first
        double price = selectedItem.getOriginPrice() == null ? selectedItem.getPrice() : selectedItem.getOriginPrice().doubleValue();
        if (price <= maxChargeAmount) {
            showDiscountDialog();
            return;
        }
        payWithSelectedItem();
    }

    public final void showDiscountDialog() {
        // Picking a discounted good hands this dialog to the channel dialog so it can be closed on
        // success. Declining closes it and pays for the grid item.
        DiscountRechargeDialog dialog = new DiscountRechargeDialog(this, false);
        dialog.setListener(new DiscountRechargeDialog.RechargeListener() {
            @Override
            public void onGoodsSelected(DiscountRechargeDialog discountRechargeDialog, long itemId, String qrCodeDes) {
                showChannelDialog(discountRechargeDialog, itemId, qrCodeDes);
            }

            @Override
            public void onNoDiscount(DiscountRechargeDialog discountRechargeDialog) {
                discountRechargeDialog.dismiss();
                RechargeActivity.this.payWithSelectedItem();
            }
        });
        // Cancelling also falls back to paying for the grid item rather than abandoning the
        // purchase.
        dialog.setOnCancelListener(dialogInterface -> onDiscountDialogCancel(dialogInterface));
        dialog.show();
    }

    public final void showChannelDialog(Dialog dialog, long itemId, String qrCodeDes) {
        // The outer dialog is null when called from payWithSelectedItem, and onRechargeSuccess
        // skips it then.
        RechargeChannelDialog channelDialog = new RechargeChannelDialog(RechargeActivity.this);
        channelDialog.setChannelListener((dialog1, channel) ->
                submitRecharge(itemId, qrCodeDes, dialog, dialog1, channel));
        channelDialog.show();
    }

    public final void payWithSelectedItem() {
        // The QR description uses the item name and its price formatted to two decimals. It relies
        // on selectedItem having been checked in onConfirmClick, which every path starts from.
        String qrCodeDes = getString(R.string.app_qrcode_pay_des, selectedItem.getName(), LinkPatterns.formatDecimal(selectedItem.getPrice(), 2));
        showChannelDialog(null, selectedItem.getId(), qrCodeDes);
    }

    public final void showVipIntroDialog() {
        // Dialog.cancel also dismisses, so the dismiss listener records "not today" on both the
        // close and the open-VIP paths.
        VipIntroDialog dialog = new VipIntroDialog(this);
        dialog.setOnDismissListener(dialog1 -> onVipIntroDismissed(dialog1));
        dialog.setListener(new VipIntroDialog.VipIntroListener() {
            @Override
            public void onClose(VipIntroDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onOpenVip(VipIntroDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openMyVipActivity(RechargeActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * The three requests are independent and may finish in any order. Nothing here depends on
     * another's result, and each error goes to TransferCallback.onError. Called from onStart and
     * after a successful recharge.
     */
    public final void refreshData() {
        SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(value -> updateBalance(value),
                        ServiceLocator.get(TransferCallback.class)::onError);
        VoiceRepository.getInstance()
                .getRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(value -> updateItemList(value),
                        ServiceLocator.get(TransferCallback.class)::onError);
        ShopRepository.getInstance()
                .getMaxChargeAmount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(value -> updateMaxCharge(value),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Unlike refreshData, disposal is tied to ON_DESTROY, so a payment result that arrives after
     * onStop is still handled.
     */
    private void submitRecharge(long itemId, String qrCodeDes, Dialog dialog, RechargeChannelDialog channelDialog, RechargeChannelBean channel) {
        RechargeOrderBean order = new RechargeOrderBean();
        order.setItemId(itemId);
        order.setChannel(channel);
        order.setUserId(userId);
        order.setQrCodeDes(qrCodeDes);
        RechargeUtil.recharge2(RechargeActivity.this, order)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(v -> onRechargeSuccess(channelDialog, dialog, v),
                        this::handlePayError);
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(RechargeActivity.this, 2));
        (adapter = new BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder>(R.layout.app_item_recharge) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, RechargeShopItemBean rechargeShopItemBean) {
                bindItemView(baseViewHolder, rechargeShopItemBean);
            }
        }).setOnItemClickListener((adapter, view, position) -> RechargeActivity.this.onItemClick((BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder>) adapter, view, position));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Static because it only needs the dialog. It stores the "not today" flag when the dialog's
     * checkbox was ticked.
     */
    public static void onVipIntroDismissed(DialogInterface dialog) {
        VipIntroDialog vipDialog = (VipIntroDialog) dialog;
        if (vipDialog.isNotShowAgainChecked()) {
            MoLiaoRepository.getInstance().setTodayNotShowVIPIntro();
        }
    }

    private void updateBalance(CoinNumBean value) {
        balanceText.setText(String.valueOf(value.getNum()));
    }

    /**
     * Keeps the selection across reloads by matching ids and switching to the fresh instance, so
     * new prices are used. For example, a selection with id 3 against a new list [5, 7] falls back
     * to 5. An empty list leaves the selection unchanged but clears the grid.
     */
    private void updateItemList(List<RechargeShopItemBean> value) {
        if (!value.isEmpty()) {
            if (selectedItem != null) {
                boolean found = false;
                for (RechargeShopItemBean rechargeShopItemBean : value) {
                    if (selectedItem.getId() == rechargeShopItemBean.getId()) {
                        selectedItem = rechargeShopItemBean;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    selectedItem = value.get(0);
                }
            } else {
                selectedItem = value.get(0);
            }
        }
        adapter.setList(value);
    }

    private void updateMaxCharge(MaxChargeBean value) {
        // Stored only for the price comparison in onConfirmClick.
        maxChargeAmount = value.getAmount();
    }

    /**
     * Hides the label and description views when their text is null, and highlights the cell whose
     * id matches selectedItem using the same resources as updateItemSelection.
     */
    private void bindItemView(BaseViewHolder holder, RechargeShopItemBean item) {
        holder.setText(R.id.tv_diamond_num, item.getName());
        holder.setText(R.id.tv_recharge, LinkPatterns.formatDecimal(item.getPrice(), 2));
        holder.setText(R.id.tv_diamond_desc, item.getLabel());
        holder.setText(R.id.tv_diamond_context, item.getDesc());
        holder.setGone(R.id.tv_diamond_desc, item.getLabel() == null);
        holder.setGone(R.id.tv_diamond_context, item.getDesc() == null);

        TextView tvRecharge = holder.getView(R.id.tv_recharge);
        View rootView = holder.getView(R.id.item_root);
        if (selectedItem != null && selectedItem.getId() == item.getId()) {
            tvRecharge.setBackgroundResource(R.mipmap.app_mine_recharge_item_btn_bg2);
            rootView.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg2);
            tvRecharge.setTextColor(0xFFFFFFFF);
        } else {
            tvRecharge.setBackgroundResource(R.drawable.app_mine_recharge_center_item_btn_bg);
            rootView.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg);
            tvRecharge.setTextColor(0xFFB1B7C8);
        }
    }

    /**
     * Cancelling the discount dialog still proceeds to the channel dialog at the grid item's
     * regular price.
     */
    private void onDiscountDialogCancel(DialogInterface dialogInterface) {
        payWithSelectedItem();
    }

    /**
     * Positions come from the adapter's data. The old cell is unhighlighted before the new one is
     * highlighted, so tapping the item that is already selected leaves it highlighted (false, then
     * true on the same position).
     */
    private void onItemClick(BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder> adapter, View view, int position) {
        RechargeShopItemBean item = adapter.getItem(position);
        List<RechargeShopItemBean> list = this.adapter.getData();
        int last = list.indexOf(selectedItem);
        int current = list.indexOf(item);
        updateItemSelection(last, false);
        updateItemSelection(current, true);
        // Updated after repainting, because the repaint works from positions and not from this
        // field.
        selectedItem = item;
    }

    /**
     * Closes the channel dialog and any discount dialog, then reloads the balance and items to
     * show the new coins.
     */
    private void onRechargeSuccess(RechargeChannelDialog channelDialog, Dialog dialog, Boolean value) {
        channelDialog.dismiss();
        if (dialog != null) {
            dialog.dismiss();
        }
        refreshData();
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_recharge_success);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on each start because the refreshData subscriptions are disposed at ON_STOP.
        refreshData();
    }

    /**
     * The VIP intro replaces the error only for a RechargeException whose result code is 0, when
     * shouldShowVipIntro is true, the user is not VIP, and the local user exists with gender 1.
     * Every other case reports the error.
     */
    private void handlePayError(Throwable throwable) {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (throwable instanceof RechargeUtil.RechargeException
                && ((RechargeUtil.RechargeException) throwable).getResult().getCode() == 0) {
            if (MoLiaoRepository.getInstance().shouldShowVipIntro()) {
                if (!SelfRepository.getInstance().isSelfVip()) {
                    if (user != null) {
                        if (user.getGender() == 1) {
                            showVipIntroDialog();
                            return;
                        }
                    }
                }
            }
        }
        ServiceLocator.get(TransferCallback.class).onError(throwable);
    }

    /**
     * Static entry points take the activity and the clicked view and run the same actions as the
     * listeners set in onViewCreated.
     */
    public static void confirmPayment(RechargeActivity activity, View view) {
        activity.onConfirmClick();
    }

    public static void openServiceLink(RechargeActivity activity, View view) {
        CustomerServiceHelper.getInstance().openCustomerService(activity, null);
    }

    public static void openHelpPage(RechargeActivity activity, View view) {
        ActivityNavigator.getInstance().openDiamondCoinDetail(activity);
    }
}
