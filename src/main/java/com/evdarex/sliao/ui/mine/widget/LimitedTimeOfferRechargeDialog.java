/*
 * Presents a recharge offer that can't be cancelled, with a live countdown and at most two shop
 * items. On start it loads the discount shop items, sorts them by price, keeps the two cheapest
 * and preselects the dearer of those. It also counts down to the locally stored deadline, measured
 * against server time, and registers on the event bus so that a changed deadline restarts the
 * countdown. onStop disposes the load, cancels the timer and unregisters, so start and stop must
 * stay paired. User actions are reported to OnRechargeActionListener; the dialog dismisses itself
 * only when the list is empty and no listener is set.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoader;
import util.SpanTextBuilder;

import app.util2.LinkPatterns;
import app.util2.NumberFormatter;

import app.error2.TransferCallback;

import decoration.SpaceItemDecoration;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class LimitedTimeOfferRechargeDialog extends BaseDialog {

    public TextView countdownView;
    public CountDownTimer countdownTimer;
    public TextView countdownSuffixView;
    public Button confirmButton;
    public RecyclerView contentList;
    public BaseQuickAdapter adapter;
    /**
     * Index of the highlighted item in the adapter's list. -1 means nothing is selected, which
     * blocks purchase and makes onClose receive null. It is set by showRechargeItems and
     * selectItem, and read by bindItem.
     */
    public int selectedIndex = -1;

    /**
     * The pending item load; non-null only while the request runs, then nulled by doFinally or by
     * onStop.
     */
    public Disposable subscription;

    public OnRechargeActionListener actionListener;
    public ImageView closeIcon;

    public interface OnRechargeActionListener {
        void onPurchase(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean item);
        void onNoItems(LimitedTimeOfferRechargeDialog dialog);
        void onClose(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean selectedItem);
    }

    public LimitedTimeOfferRechargeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_limited_time_offer_recharge;
    }

    /**
     * Gives ascending price order for Collections.sort and returns 0 only for exactly equal
     * doubles. Example: prices 6.0 and 30.0 return -1, so 6.0 sorts first.
     */
    public static int comparePrice(RechargeShopItemBean o1, RechargeShopItemBean o2) {
        if (o1.getPrice() < o2.getPrice()) {
            return -1;
        } else if (o1.getPrice() == o2.getPrice()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Called from doFinally when the load completes, fails or is disposed, so onStop sees null for
     * a load that has ended.
     */
    private void clearSubscription() {
        subscription = null;
    }

    private void showRechargeItems(List<RechargeShopItemBean> items) {
        // Sorts the passed list in place, lowest price first, so after trimming index 0 is the
        // cheapest row. Example: prices 30, 6, 12 become 6, 12, 30, are trimmed to 6, 12, and
        // index 1 (price 12) is selected.
        Collections.sort(items, LimitedTimeOfferRechargeDialog::comparePrice);
        // 最多只显示 2 条
        if (items.size() > 2) {
            items = items.subList(0, 2);
        }
        // 默认选中价格更高的那个
        selectedIndex = items.size() - 1;
        adapter.setList(items);
        // An empty list leaves selectedIndex at -1. The listener then decides through onNoItems;
        // with no listener the dialog closes itself.
        if (!items.isEmpty()) {
            // The confirm label is the template string filled with the selected item's price,
            // formatted to two decimals.
            confirmButton.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_confirm),
                    LinkPatterns.formatDecimal(items.get(selectedIndex).getPrice(), 2)));
        } else {
            OnRechargeActionListener listener = actionListener;
            if (listener != null) {
                listener.onNoItems(this);
            } else {
                dismiss();
            }
        }
    }

    private void selectItem(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the row that is already selected changes nothing.
        if (selectedIndex == position) {
            return;
        }
        selectedIndex = position;
        // Both rows are rebound so that the old and the new selection swap backgrounds; bindItem
        // picks the drawable by comparing against selectedIndex.
        this.adapter.notifyItemRangeChanged(0, 2);
        confirmButton.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_confirm),
                LinkPatterns.formatDecimal(((RechargeShopItemBean) this.adapter.getItem(position)).getPrice(), 2)));
    }

    private void purchaseSelected(View view) {
        // Purchase waits for a selection; after a non-empty load one item is always preselected.
        if (selectedIndex == -1) {
            return;
        }
        OnRechargeActionListener listener = actionListener;
        if (listener != null) {
            listener.onPurchase(this, (RechargeShopItemBean) adapter.getItem(selectedIndex));
        }
    }

    @Subscribe
    public void onFirstRechargeDiscountDeadlineChanged(FirstRechargeDiscountDeadlineChangedEvent event) {
        // Remaining time is the event's deadline minus the current server time; a result of zero
        // or less shows the ended state straight away.
        startCountdown(event.getValue() - CommonRepository.getInstance().getServerTime());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Results are handled on the main thread because showRechargeItems updates views; errors
        // go to the shared TransferCallback from ServiceLocator.
        subscription = ShopRepository.getInstance().getFirstRechargeDiscountRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearSubscription)
                .subscribe(
                        this::showRechargeItems,
                        ServiceLocator.get(TransferCallback.class)::onError
                );

        // Starts from the locally stored deadline so the countdown shows at once; a later deadline
        // event replaces this timer.
        startCountdown(SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() - CommonRepository.getInstance().getServerTime());
        // Paired with the unregister(this) call in onStop.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops a load that is still running, so showRechargeItems can't touch views after the
        // dialog has stopped.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        cancelCountdown();
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        closeIcon = findViewById(R.id.iv_close);
        contentList = findViewById(R.id.rv_content);
        countdownView = findViewById(R.id.tv_countdown);
        countdownSuffixView = findViewById(R.id.tv_countdown_suffix);
        confirmButton = findViewById(R.id.btn_confirm);

        // The close icon does not dismiss on its own. The listener gets the selected item, or
        // null, and decides what happens; with setCancelable(false) below, this is the only close
        // path the dialog offers.
        closeIcon.setOnClickListener(v -> {
            OnRechargeActionListener listener = actionListener;
            if (listener != null) {
                listener.onClose(this, selectedIndex == -1 ? null : (RechargeShopItemBean) adapter.getItem(selectedIndex));
            }
        });

        adapter = new BaseQuickAdapter(R.layout.app_dialog_limited_time_offer_recharge_item) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                bindItem(helper, (RechargeShopItemBean) item);
            }

            public void bindItem(BaseViewHolder helper, RechargeShopItemBean item) {
                // The item's position in the adapter list; matching it against selectedIndex
                // chooses the selected or unselected background.
                int pos = getItemPosition(item);
                ImageLoader.getInstance().loadResource(
                        getContext(),
                        pos == selectedIndex ? R.drawable.app_dialog_limited_time_offer_recharge_item_bg_selected
                                : R.drawable.app_dialog_limited_time_offer_recharge_item_bg_unselected,
                        helper.getView(R.id.iv_bg),
                        null
                );
                // The tag shows only on the second row, which after sorting is the dearer item
                // when two are present.
                helper.setGone(R.id.tv_tag, pos != 1);
                helper.setText(R.id.tv_name, item.getName());
                // With no origin price, the current price is used, so the origin label always has
                // a number.
                double originPrice = item.getOriginPrice() == null ? item.getPrice() : item.getOriginPrice();
                helper.setText(R.id.tv_origin_price, NumberFormatter.format(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_item_origin_price),
                        LinkPatterns.formatDecimal(originPrice, 2)));

                // The prefix and the formatted price are appended with their own color and size
                // (10dp and 16dp), both in bold.
                SpanTextBuilder.with(helper.getView(R.id.tv_price))
                        .append(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_item_price_prefix))
                        .setForegroundColor(0xFF2B2B2B)
                        .setFontSize(DensityUtils.dp2pxWithContext(getContext(), 10), false)
                        .setBold()
                        .append(NumberFormatter.format(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_item_price),
                                LinkPatterns.formatDecimal(item.getPrice(), 2)))
                        .setForegroundColor(0xFFF6523B)
                        .setFontSize(DensityUtils.dp2pxWithContext(getContext(), 16), false)
                        .setBold()
                        .create();
            }
        };
        adapter.setOnItemClickListener(this::selectItem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        contentList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(7), 0, 0));
        contentList.setLayoutManager(layoutManager);
        contentList.setAdapter(adapter);
        // With no item animator, rebinding after a selection change appears at once, without a
        // change animation.
        contentList.setItemAnimator(null);
        confirmButton.setOnClickListener(this::purchaseSelected);
        setCancelable(false);
    }

    public void setActionListener(OnRechargeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public final void startCountdown(long countdown) {
        // Any running timer is cancelled first, so at most one timer updates the views.
        cancelCountdown();
        // The text is set before the first tick; input of zero or less stops here in the ended
        // state.
        updateCountdownText(countdown);
        if (countdown > 0) {
            // Ticks about every 16 ms so the sub-second field changes visibly; onFinish forces the
            // ended state because the last tick can still be above zero.
            countdownTimer = new CountDownTimer(countdown, 16) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateCountdownText(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    updateCountdownText(0);
                }
            };
            countdownTimer.start();
        }
    }

    public final void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public final void updateCountdownText(long countdown) {
        // Ended state: the countdown is constrained to the parent's end with no start margin, the
        // suffix is hidden, and the confirm button is greyed and disabled, so no purchase starts
        // after the offer ends.
        if (countdown <= 0) {
            countdownView.setTextColor(0xFFFFFFFF);
            countdownView.setText(R.string.app_dialog_limited_time_offer_recharge_countdown_end);
            ConstraintLayout.LayoutParams countdownLPs = (ConstraintLayout.LayoutParams) countdownView.getLayoutParams();
            countdownLPs.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            countdownLPs.setMarginStart(0);
            countdownView.setLayoutParams(countdownLPs);
            countdownSuffixView.setVisibility(View.GONE);
            confirmButton.setTextColor(0xFFAEAEAE);
            confirmButton.setEnabled(false);
        } else {
            // Example: 125430 ms gives 125 seconds and 2 minutes. The fields are 2, then 125 - 120
            // = 5, then the leftover 430 ms scaled to sixtieths, 430 * 60 / 1000 = 25, shown as
            // 2：05：25.
            long seconds = countdown / 1000;
            long minutes = seconds / 60;
            long ms = (countdown - seconds * 1000) * 60 / 1000;
            countdownView.setTextColor(0xFFFFF2BE);
            countdownView.setText(NumberFormatter.format("%1$d：%2$02d：%3$02d", minutes, seconds - minutes * 60, ms));
            ConstraintLayout.LayoutParams countdownLPs = (ConstraintLayout.LayoutParams) countdownView.getLayoutParams();
            // The running state reverses the ended layout: the end constraint is removed, the
            // 100dp start margin comes back, the suffix shows, and the button is enabled again.
            countdownLPs.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            countdownLPs.setMarginStart(DensityUtils.dp2pxWithContext(getContext(), 100));
            countdownView.setLayoutParams(countdownLPs);
            countdownSuffixView.setVisibility(View.VISIBLE);
            confirmButton.setTextColor(0xFFF6523B);
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Static form of the close-icon handler, with the same null-when-unselected rule.
     */
    public static void closeOnClick(LimitedTimeOfferRechargeDialog dialog, View view) {
        OnRechargeActionListener listener = dialog.actionListener;
        if (listener != null) {
            listener.onClose(dialog, dialog.selectedIndex == -1 ? null : (RechargeShopItemBean) dialog.adapter.getItem(dialog.selectedIndex));
        }
    }

    /**
     * Static entry that forwards to selectItem.
     */
    public static void selectItemOnClick(LimitedTimeOfferRechargeDialog dialog, BaseQuickAdapter adapter, View view, int position) {
        dialog.selectItem(adapter, view, position);
    }

    /**
     * Static entry that forwards to purchaseSelected.
     */
    public static void purchaseOnClick(LimitedTimeOfferRechargeDialog dialog, View view) {
        dialog.purchaseSelected(view);
    }
}
