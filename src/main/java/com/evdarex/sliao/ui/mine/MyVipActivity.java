/*
 * Shows the signed-in user's VIP status, the VIP privileges and the VIP packages for sale, and
 * starts a payment for the chosen package. onViewCreated wires the views and two adapters, fills
 * user and VIP data from the local cache, asks the server for fresh VIP data and privileges, and
 * registers for user and VIP change events. VIP data flows through bindVipInfo, which sets the
 * status line and, unless VipPrivilegeUtils reports the VIP as active, loads the package list. The
 * last package fills the recommended card and the rest fill a grid. selectedGoods, compared by
 * reference, is the one selection that the card, the grid and the purchase button share.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.sliao.ui.mine.widget.MyVipPrivilegeDescPopupWindow;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.RechargeUtil;
import com.evdarex.sliao.util.VipPrivilegeUtils;
import com.evdarex.sliao.util.VipPrivilegeUtils.PrivilegeItem;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoader;

import app.navigation.ActivityNavigator;

import app.error2.TransferCallback;

import service.ServiceLocator;

import app.util2.LinkPatterns;
import app.util2.NumberFormatter;

import decoration.GridSpacingItemDecoration;
import decoration.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Screen state lives in the three fields below the views. Each view is looked up once in
 * onViewCreated, and the data arrives later through Rx callbacks and event-bus events on the main
 * thread.
 */
public class MyVipActivity extends BaseActivity {
    public ImageView backIcon;
    public LinearLayout titleRightLayout;
    public View vipTopBgView;
    public NestedScrollView contentScroll;
    public ImageView avatarImage;
    public TextView nameText;
    public TextView vipInfoText;
    public ImageView recommendGoodsBgImage;
    public TextView recommendGoodsNameText;
    public TextView recommendGoodsPriceText;
    public TextView recommendGoodsOriginPriceText;
    public TextView recommendGoodsPriceIntroText;
    public TextView explainText;
    public TextView explainNoGoodsText;
    public Group goodsGroup;
    public RecyclerView privilegeRecycler;
    public RecyclerView goodsRecycler;
    public Button confirmButton;

    /**
     * Both adapters are raw types, so their items are cast on the way in: PrivilegeItem for
     * privilegeAdapter and GoodsInfoBean for goodsAdapter.
     */
    public BaseQuickAdapter privilegeAdapter;
    public BaseQuickAdapter goodsAdapter;

    /**
     * Set when a package request starts and cleared on error or disposal. bindVipInfo checks it so
     * a second VIP update does not start a second request while one is running.
     */
    public boolean loadingGoods = false;
    /**
     * The last package of the latest non-empty server list, shown in the recommended card and
     * never placed in the grid. While it is null the purchase UI stays hidden.
     */
    public GoodsInfoBean defaultGoods;
    /**
     * The package the purchase button will buy. It is compared with == to the card and grid items,
     * so it must be the same instance the adapter holds, not an equal copy.
     */
    public GoodsInfoBean selectedGoods;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_vip;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        backIcon = findViewById(R.id.iv_back);
        titleRightLayout = findViewById(R.id.ll_title_right);
        vipTopBgView = findViewById(R.id.vw_top_bg);
        contentScroll = findViewById(R.id.nsv_content);
        avatarImage = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);
        vipInfoText = findViewById(R.id.tv_vip_info);
        recommendGoodsBgImage = findViewById(R.id.iv_recommend_goods_bg);
        recommendGoodsNameText = findViewById(R.id.tv_recommend_goods_name);
        recommendGoodsPriceText = findViewById(R.id.tv_recommend_goods_price);
        recommendGoodsOriginPriceText = findViewById(R.id.tv_recommend_goods_origin_price);
        recommendGoodsPriceIntroText = findViewById(R.id.tv_recommend_goods_price_intro);
        explainText = findViewById(R.id.tv_explain);
        explainNoGoodsText = findViewById(R.id.tv_explain_no_goods);
        goodsGroup = findViewById(R.id.gp_goods);
        privilegeRecycler = findViewById(R.id.rv_privilege);
        goodsRecycler = findViewById(R.id.rv_goods);
        confirmButton = findViewById(R.id.btn_confirm);

        backIcon.setOnClickListener(this::onBackClick);
        titleRightLayout.setOnClickListener(this::onCustomerServiceClick);
        // The cast picks NestedScrollView's listener overload over View's, because a five-argument
        // method reference would fit both.
        contentScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onContentScrollChanged);

        (privilegeAdapter = new BaseQuickAdapter(R.layout.app_activity_my_vip_privilege_item) {
            @SuppressLint("SetTextI18n")
            @Override
            public void convert(@NonNull BaseViewHolder holder, @NonNull Object item) {
                bindPrivilegeItem(holder, (PrivilegeItem) item);
            }

            public void bindPrivilegeItem(@NonNull BaseViewHolder holder, @NonNull PrivilegeItem privilege) {
                ImageLoader.getInstance().loadResource(MyVipActivity.this, privilege.getIcon(), holder.getView(R.id.iv_icon), null);
                holder.setText(R.id.tv_name, privilege.getName());
                // The info icon is hidden when the description is null or empty, so only
                // privileges with text can open the description popup.
                holder.setGone(R.id.iv_info, TextUtils.isEmpty(privilege.getDescription()));
            }
        }).addChildClickViewIds(R.id.iv_info);
        privilegeAdapter.setOnItemChildClickListener(this::onPrivilegeItemChildClick);
        // Privileges lay out two per row.
        privilegeRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        privilegeRecycler.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2pxWithContext(this, 31.0F), DensityUtils.dp2pxWithContext(this, 20.0F)));
        privilegeRecycler.setAdapter(privilegeAdapter);

        (goodsAdapter = new BaseQuickAdapter(R.layout.app_activity_my_vip_goods_item) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, @NonNull Object item) {
                bindGoodsItem(holder, (GoodsInfoBean) item);
            }

            public void bindGoodsItem(@NonNull BaseViewHolder holder, @NonNull GoodsInfoBean goods) {
                ConstraintLayout layout = holder.getView(R.id.cl_root);
                // The row's selected state comes from reference identity with selectedGoods, so
                // the click handlers rebind the old and new rows to move the highlight.
                layout.setSelected(goods == selectedGoods);
                holder.setText(R.id.tv_name, goods.getName());
                holder.setText(R.id.tv_price, NumberFormatter.format(getString(R.string.app_dialog_limited_time_offer_recharge_item_price), LinkPatterns.formatDecimal(goods.getPrice(), 2)));
                int days;
                // A per-day price is shown only when the package's first item has a positive
                // duration, read as milliseconds. Otherwise the line is hidden.
                if (goods.getItems().length > 0 && goods.getItems()[0].getTime() > 0) {
                    // The duration is divided down to whole days and then rounded up: exactly 30
                    // days gives 30, and 30 days plus one hour gives 31. The divisor 86,400,000
                    // fits in an int.
                    days = (int) (goods.getItems()[0].getTime() / 1000 / 60 / 60 / 24);
                    if (goods.getItems()[0].getTime() % (1000 * 60 * 60 * 24) > 0) {
                        days++;
                    }
                    // The per-day price is floored at 0.1 and then rounded to one decimal. For
                    // example, a price of 3 over 31 days gives about 0.097, which becomes 0.1, and
                    // round(1.0)/10 gives 0.1.
                    double price = Math.max(goods.getPrice() / days, 0.1);
                    price = (double) Math.round(price * 10) / 10;
                    holder.setGone(R.id.tv_info, false);
                    holder.setText(R.id.tv_info, NumberFormatter.format(getString(R.string.app_activity_my_vip_goods_price_intro), LinkPatterns.formatDecimal(price, 1)));
                } else {
                    holder.setGone(R.id.tv_info, true);
                }
            }
        }).setOnItemClickListener(this::onGoodsItemClick);
        // With no item animator, the notifyItemChanged calls that move the selection rebind the
        // rows in place without the default change cross-fade.
        goodsRecycler.setItemAnimator(null);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        // Three columns. Any package whose name contains "365" takes the whole row, and every
        // other row takes one column.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                GoodsInfoBean goods;
                // A position past the adapter's data gets a null item and falls through to a span
                // of one.
                if (position < goodsAdapter.getData().size()) {
                    goods = (GoodsInfoBean) goodsAdapter.getData().get(position);
                } else {
                    goods = null;
                }
                if (goods != null && goods.getName() != null && goods.getName().contains("365")) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        goodsRecycler.setLayoutManager(manager);
        goodsRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2pxWithContext(this, 19.0F), 0, 0));
        goodsRecycler.setAdapter(goodsAdapter);
        recommendGoodsBgImage.setOnClickListener(this::onDefaultGoodsClick);

        // Both explain views get the same spanned text. Only one of the two is visible at a time,
        // as set by updateGoodsVisibility.
        setupExplainText(explainText, explainNoGoodsText);
        confirmButton.setOnClickListener(this::onRechargeClick);

        // Server requests start before the cached data is bound. Their results arrive
        // asynchronously on the main thread, after this method returns.
        loadVipPrivileges();
        refreshVipInfo();
        // The local cache fills the header at once. bindVipInfo also hides the purchase UI here,
        // because defaultGoods is still null, and starts the package load unless the VIP is
        // active.
        bindUser(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        bindVipInfo(SelfRepository.getInstance().getSelfVipInfoFromLocal());
        // Registration comes last, after every view and adapter exists, so any event delivered
        // from now on can be bound safely.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onViewCreated, so the bus no longer holds this
        // activity after its view is gone.
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Fills the recommended card from defaultGoods, which must be non-null. The original-price and
     * per-day lines are written only when their data exists, and updateGoodsVisibility decides
     * whether they show.
     */
    @SuppressLint("SetTextI18n")
    public final void bindDefaultGoods() {
        recommendGoodsBgImage.setSelected(selectedGoods == defaultGoods);
        recommendGoodsNameText.setText(defaultGoods.getName());
        recommendGoodsPriceText.setText(NumberFormatter.format("¥%s", LinkPatterns.formatDecimal(defaultGoods.getPrice(), 2)));
        if (defaultGoods.getOriginalPrice() != null) {
            recommendGoodsOriginPriceText.setText(NumberFormatter.format("¥%s", LinkPatterns.formatDecimal(defaultGoods.getOriginalPrice(), 2)));
        }
        int days;
        // This uses the same round-up-days and one-decimal per-day formula as the grid rows.
        if (defaultGoods.getItems().length > 0 && defaultGoods.getItems()[0].getTime() > 0) {
            days = (int) (defaultGoods.getItems()[0].getTime() / 1000 / 60 / 60 / 24);
            if (defaultGoods.getItems()[0].getTime() % (1000 * 60 * 60 * 24) > 0) {
                days++;
            }
            double price = Math.max(defaultGoods.getPrice() / days, 0.1);
            price = (double) Math.round(price * 10) / 10;
            recommendGoodsPriceIntroText.setText(NumberFormatter.format(getString(R.string.app_activity_my_vip_goods_price_intro), LinkPatterns.formatDecimal(price, 1)));
        }
    }

    @SuppressLint("SetTextI18n")
    public final void bindUser(@Nullable TUser user) {
        // A missing cached user leaves the avatar and name unchanged.
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().loadAvatar(this, user.getPortrait(), avatarImage, null);
        nameText.setText(user.getNickName());
    }

    public final void bindVipInfo(@Nullable InfoBean vip) {
        updateGoodsVisibility(vip);
        // When this is true, the status reads as lifelong, no packages are loaded, and
        // updateGoodsVisibility has already hidden the purchase UI.
        boolean isLifelong = VipPrivilegeUtils.isVipActive(vip);
        if (isLifelong) {
            vipInfoText.setText(R.string.app_activity_my_vip_vip_lifelong);
        } else {
            // Expiry is checked against the server time from CommonRepository, not the device
            // clock, so a VIP flag with a past expiry still counts as not VIP.
            if (vip == null || vip.getVip() == 0 || vip.getExpireTime() <= CommonRepository.getInstance().getServerTime()) {
                vipInfoText.setText(R.string.app_activity_my_vip_not_vip);
                confirmButton.setText(R.string.app_activity_my_vip_confirm_buy);
            } else {
                // The expiry in milliseconds is split into date parts in the device's default time
                // zone. MONTH is zero-based, hence the plus one.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(vip.getExpireTime());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                vipInfoText.setText(NumberFormatter.format(getString(R.string.app_activity_my_vip_vip_time), year, month, day));
                confirmButton.setText(R.string.app_activity_my_vip_confirm_recharge);
            }
            // Every non-lifelong VIP update reloads the packages unless a load is running. Each
            // completed load resets the selection to the recommended card.
            if (!loadingGoods) {
                loadVipGoods();
            }
        }
    }

    public final void updateGoodsVisibility(InfoBean vip) {
        // The purchase UI is hidden when no packages have loaded or the VIP is active, and a
        // separate explain text without packages is shown instead. This runs from bindVipInfo
        // before any packages exist and again from onGoodsLoaded after they arrive.
        if (defaultGoods == null || VipPrivilegeUtils.isVipActive(vip)) {
            goodsGroup.setVisibility(View.GONE);
            recommendGoodsOriginPriceText.setVisibility(View.GONE);
            recommendGoodsPriceIntroText.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            explainNoGoodsText.setVisibility(View.VISIBLE);
        } else {
            goodsGroup.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            explainNoGoodsText.setVisibility(View.GONE);
            if (defaultGoods.getOriginalPrice() == null) {
                recommendGoodsOriginPriceText.setVisibility(View.GONE);
            } else {
                recommendGoodsOriginPriceText.setVisibility(View.VISIBLE);
            }
            if (defaultGoods.getItems().length > 0 && defaultGoods.getItems()[0].getTime() > 0) {
                recommendGoodsPriceIntroText.setVisibility(View.VISIBLE);
            } else {
                recommendGoodsPriceIntroText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Privilege errors go to the shared TransferCallback handler. The subscription is disposed at
     * ON_DESTROY.
     */
    public final void loadVipPrivileges() {
        MoLiaoRepository.getInstance()
                .getVipPrivileges()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPrivilegesLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * doOnDispose and doOnError both clear loadingGoods, so a request that fails or is cut off at
     * ON_DESTROY does not block later loads.
     */
    public final void loadVipGoods() {
        loadingGoods = true;
        ShopRepository.getInstance()
                .getVIPShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(this::clearLoading)
                .doOnError(this::onGoodsLoadError)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onGoodsLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The server VIP result is ignored here, and the screen changes only if a VipChangedEvent then
     * reaches onVipChanged. Errors go to the shared handler.
     */
    public final void refreshVipInfo() {
        SelfRepository.getInstance()
                .getSelfVipInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void clearLoading() {
        loadingGoods = false;
    }

    @SuppressLint("SetTextI18n")
    private void onGoodsLoaded(GoodsBean goods) {
        // The array is copied into a list so the grid can take a subList of it. For example,
        // packages A, B, C and D put D in the card and A, B and C in the grid.
        List<GoodsInfoBean> allGoods = new ArrayList<>(Arrays.asList(goods.getGoods()));
        // An empty list leaves the previous card, grid and selection as they were.
        if (allGoods.isEmpty()) {
            return;
        }
        defaultGoods = allGoods.get(allGoods.size() - 1);
        // The recommended card starts selected, so the purchase button is usable as soon as
        // packages are shown.
        selectedGoods = defaultGoods;
        bindDefaultGoods();
        goodsAdapter.setList(allGoods.subList(0, allGoods.size() - 1));
        // Visibility is recomputed from the cached VIP info, because the earlier bindVipInfo ran
        // while defaultGoods was still null.
        updateGoodsVisibility(SelfRepository.getInstance().getSelfVipInfoFromLocal());
    }

    private void onGoodsLoadError(Throwable throwable) {
        loadingGoods = false;
    }

    /**
     * Delivered on the main thread because it touches views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        bindUser(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChanged(VipChangedEvent event) {
        bindVipInfo(event.getValue());
    }

    private void onPrivilegesLoaded(PrivilegesBean privileges) {
        privilegeAdapter.setList(VipPrivilegeUtils.toPrivilegeItems(privileges));
    }

    private void onContentScrollChanged(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Moves the top background up by the scroll distance so it scrolls with the content. For
        // example, scrollY 120 shifts it by -120 px.
        vipTopBgView.setTranslationY(-scrollY);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCustomerServiceClick(View view) {
        // Opens customer service with no extra argument beyond this activity.
        CustomerServiceHelper.getInstance().openCustomerService(this, null);
    }

    private void onPrivilegeItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The popup shows the clicked privilege's description, anchored to the info icon with
        // offsets of 28dp and -7dp.
        new MyVipPrivilegeDescPopupWindow(this)
                .setContent(((PrivilegeItem) privilegeAdapter.getItem(position)).getDescription())
                .setPopupGravity(Gravity.START | Gravity.BOTTOM)
                .setOffsetX(DensityUtils.dp2pxWithContext(this, 28.0F))
                .setOffsetY(-DensityUtils.dp2pxWithContext(this, 7.0F))
                .showPopupWindow(view);
    }

    private void onGoodsItemClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsInfoBean goods = (GoodsInfoBean) goodsAdapter.getItem(position);
        // Clicking the row that is already selected does nothing.
        if (selectedGoods == goods) {
            return;
        }
        // indexOf returns -1 when the previous selection was the recommended card or null, because
        // defaultGoods is never in the grid list. In that case no grid row needs rebinding.
        int oldSelection = goodsAdapter.getData().indexOf(selectedGoods);
        selectedGoods = goods;
        if (oldSelection != -1) {
            goodsAdapter.notifyItemChanged(oldSelection);
        }
        // Selecting a grid row clears the card's highlight by hand, since the card is not part of
        // the adapter.
        recommendGoodsBgImage.setSelected(false);
        goodsAdapter.notifyItemChanged(position);
    }

    private void onDefaultGoodsClick(View view) {
        // When the card is already selected, nothing changes.
        if (selectedGoods == defaultGoods) {
            return;
        }
        int oldSelection = goodsAdapter.getData().indexOf(selectedGoods);
        selectedGoods = defaultGoods;
        if (oldSelection != -1) {
            goodsAdapter.notifyItemChanged(oldSelection);
        }
        recommendGoodsBgImage.setSelected(true);
    }

    private void onRechargeClick(View view) {
        // Before any package has loaded there is nothing to buy, so the click is ignored.
        if (selectedGoods == null) {
            return;
        }
        RechargeChannelDialog dialog = new RechargeChannelDialog(this);
        // The channel dialog stays open and is passed through so that it can be dismissed after a
        // successful payment.
        dialog.setChannelListener((d, channel) -> startRecharge(d, channel));
        dialog.show();
    }

    private void startRecharge(RechargeChannelDialog dialog, RechargeChannelBean channel) {
        RechargeOrderBean order = new RechargeOrderBean();
        // The order is built from selectedGoods when the channel is chosen, so a selection change
        // while the dialog is open applies to the purchase.
        order.setItemId(selectedGoods.getId());
        order.setChannel(channel);
        order.setUserId(null);
        // The QR description combines the package name with its price, formatted to two decimals
        // in the same way as the grid rows.
        order.setQrCodeDes(getString(
                R.string.app_activity_my_vip_goods_qr_code_des,
                selectedGoods.getName(),
                NumberFormatter.format(getString(R.string.app_dialog_limited_time_offer_recharge_item_price), LinkPatterns.formatDecimal(selectedGoods.getPrice(), 2))
        ));
        RechargeUtil.recharge2(this, order)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(hasFinishedPaying -> onRechargeSuccess(dialog, hasFinishedPaying), MyVipActivity::onRechargeError);
    }

    /**
     * Any value from the payment stream dismisses the dialog, shows the success message and asks
     * the server for fresh VIP data.
     */
    private void onRechargeSuccess(RechargeChannelDialog dialog, Boolean hasFinishedPaying) {
        dialog.dismiss();
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_recharge_success);
        refreshVipInfo();
    }

    /**
     * Payment errors go to the shared error handler, and the channel dialog stays open.
     */
    public static void onRechargeError(Throwable error) {
        ServiceLocator.get(TransferCallback.class).onError(error);
    }

    public final void setupExplainText(@NonNull TextView... textViews) {
        String explain = getString(R.string.app_activity_my_vip_explain);
        SpannableString ss = new SpannableString(explain);
        // 处理“用户协议”
        String userAgreement = getString(R.string.app_about_us_user_agreement);
        // Each link phrase is found by its first occurrence in the explain string. A phrase that
        // is absent gets no span.
        int beginIndex = explain.indexOf(userAgreement);
        if (beginIndex != -1) {
            // The span reaches one character before and one after the phrase. The phrase therefore
            // must not start or end the string, or the range falls outside it and setSpan throws.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The agreement URL is read from the locally cached server config on each
                    // click, not when the text is set up, so a later config refresh is picked up.
                    ActivityNavigator.getInstance().openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(), getString(R.string.app_about_us_user_agreement));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Links are drawn in opaque grey with no underline instead of the default link
                    // style.
                    ds.setColor(0xff666666);
                    ds.setUnderlineText(false);
                }
            }, beginIndex - 1, beginIndex + userAgreement.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String privacyPolicy = getString(R.string.app_about_us_privacy_policy);
        beginIndex = explain.indexOf(privacyPolicy);
        if (beginIndex != -1) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // This link opens the privacy policy URL from the cached config, titled with
                    // the privacy policy string.
                    ActivityNavigator.getInstance().openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(), getString(R.string.app_about_us_privacy_policy));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(0xff666666);
                    ds.setUnderlineText(false);
                }
            }, beginIndex - 1, beginIndex + privacyPolicy.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String privacyCustomer = getString(R.string.app_about_us_privacy_customer);
        beginIndex = explain.indexOf(privacyCustomer);
        if (beginIndex != -1) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // This link's phrase is the privacy-customer string, but the click opens the
                    // VIP agreement URL from the cached config.
                    ActivityNavigator.getInstance().openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getVipAgreement(), getString(R.string.app_about_us_privacy_customer));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(0xff666666);
                    ds.setUnderlineText(false);
                }
            }, beginIndex - 1, beginIndex + privacyCustomer.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (TextView textView : textViews) {
            textView.setText(ss);
            // LinkMovementMethod makes the views pass taps to the ClickableSpans. Without it the
            // spans draw but never respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Static bridge that forwards to the private privilege-icon handler on the given activity.
     */
    public static void onItemChildClick(MyVipActivity activity, BaseQuickAdapter adapter, View view, int position) {
        activity.onPrivilegeItemChildClick(adapter, view, position);
    }

    /**
     * Static bridge to the private grid-row click handler.
     */
    public static void onItemClick(MyVipActivity activity, BaseQuickAdapter adapter, View view, int position) {
        activity.onGoodsItemClick(adapter, view, position);
    }

    /**
     * Static bridge to the private recommended-card click handler.
     */
    public static void onVipCardClick(MyVipActivity activity, View view) {
        activity.onDefaultGoodsClick(view);
    }

    /**
     * Static bridge to the private purchase-button handler.
     */
    public static void onRechargeClick(MyVipActivity activity, View view) {
        activity.onRechargeClick(view);
    }
}
