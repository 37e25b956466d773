/*
 * Shows a shop of coin-exchange items together with the user's current coin balance, and buys an
 * item after the user confirms a dialog. onViewCreated builds the views and the adapter once,
 * while onStart reloads both the item list and the balance every time the screen becomes visible.
 * Tapping an item passes only its id to confirmExchange, whose confirm handler sends the purchase
 * request and, on success, shows a state message and reloads the balance alone. Every request
 * hands its failure to the TransferCallback service's onError.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import app.util.ImageLoader;
import app.util2.NumberFormatter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.ExchangeShopItemBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**聊币兑换
 */
public class CoinExchangeActivity extends BaseActivity {

    private CustomActionBar actionBar;
    private TextView totalNumText;
    private Button liaobiDetailButton;
    private Button exchangeDetailButton;
    private RecyclerView recyclerView;
    /**
     * Raw-typed, so callers cast its items back to ExchangeShopItemBean, as onExchangeItemClick
     * does.
     */
    private BaseQuickAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_coin_exchange;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        totalNumText = findViewById(R.id.tv_total_num);
        liaobiDetailButton = findViewById(R.id.btn_liaobi_detail);
        exchangeDetailButton = findViewById(R.id.btn_exchange_detail);
        recyclerView = findViewById(R.id.rv_exchange);

        actionBar.setStyle(getString(R.string.app_activity_coin_exchange));
        actionBar.setStyleColor(Color.WHITE);
        actionBar.setBackIconResource(R.mipmap.app_icon_left_return_white);

        (adapter = new BaseQuickAdapter<ExchangeShopItemBean, BaseViewHolder>(R.layout.app_item_coin_exchange) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, ExchangeShopItemBean exchangeShopItemBean) {
                bindItem(baseViewHolder, exchangeShopItemBean );
            }

            private void bindItem(BaseViewHolder holder, ExchangeShopItemBean item) {
                holder.setText(R.id.tv_good_name, item.getName());
                holder.setText(R.id.tv_good_desc, item.getDesc());
                // The price is formatted into a localized string resource, so the wording around
                // the number comes from resources rather than code.
                holder.setText(R.id.tv_liao_coin_num, NumberFormatter.format(CoinExchangeActivity.this.getString(R.string.app_dialog_user_task_obtain_reward_liao), item.getPrice()));
                ImageLoader.getInstance().loadPlaceholderFill(CoinExchangeActivity.this, item.getIcon(), holder.getView(R.id.iv_good_icon), 0, null);
            }
        }).setOnItemClickListener(this::onExchangeItemClick);

        // A grid with a span count of 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        recyclerView.setAdapter(adapter);
        liaobiDetailButton.setOnClickListener(this::onLiaobiDetailClick);
        exchangeDetailButton.setOnClickListener(this::onExchangeDetailClick);
        // The coin-detail button still gets its click listener above, so making it visible again
        // is enough to re-enable its navigation.
        liaobiDetailButton.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on each start, the list and balance are refreshed when the user
        // returns from the detail screens or from the background.
        loadExchangeShopItems();
        loadSelfCoinNum();
    }

    private void setExchangeItems(List<ExchangeShopItemBean> data) {
        adapter.setList(data);
    }

    private void showCoinNum(CoinNumBean bean) {
        // Balances above 100000 are shown in units of ten thousand with the pattern %.2fw, for
        // example 123456 becomes 12.3456 before formatting. Exactly 100000 and below are shown as
        // the plain integer.
        totalNumText.setText(bean.getNum() > 100000 ? NumberFormatter.format("%.2fw", bean.getNum() / 10000.0) : String.valueOf(bean.getNum()));
    }

    private void onExchangeItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from the field adapter, not from the listener's adapter parameter, and
        // cast because the field is raw-typed.
        ExchangeShopItemBean item = (ExchangeShopItemBean) this.adapter.getItem(position);
        confirmExchange(item.getId());
    }


    private void onExchangeDetailClick(View view) {
        ActivityNavigator.getInstance().openCoinExchangeDetail(this);
    }

    private void onLiaobiDetailClick(View view) {
        ActivityNavigator.getInstance().openCoinDetailLiaobi(this);
    }

    private void confirmExchange(long id) {
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
        commonWhiteDialog.setTitle(getString(R.string.app_activity_coin_exchange_dialog_title));
        commonWhiteDialog.setContent(getString(R.string.app_activity_coin_exchange_dialog_title_context));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // The purchase is scoped to ON_DESTROY, so it keeps running if the activity only
                // stops while the request is in flight.
                MoLiaoRepository.getInstance()
                        .bugExchangeShopItem(id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(CoinExchangeActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                rs -> {
                                    onExchangeSuccess(rs);
                                },
                                ServiceLocator.get(TransferCallback.class)::onError
                        );
                // The dialog closes right after subscribing, without waiting for the purchase
                // result.
                dialog.dismiss();
            }

            private void onExchangeSuccess(Boolean rs) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_coin_exchange_dialog_toasty);
                // Only the balance is reloaded after a purchase; the item list stays as it was.
                loadSelfCoinNum();
            }

        });
        commonWhiteDialog.show();
    }

    private void loadExchangeShopItems() {
        // The scope has no explicit end event, so AutoDispose derives it from the current
        // lifecycle state; started from onStart, this ends at the matching stop.
        MoLiaoRepository.getInstance()
                .getExchangeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        liaoBiExchangePageBean -> setExchangeItems(liaoBiExchangePageBean),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    private void loadSelfCoinNum() {
        // The balance request lives until ON_DESTROY, unlike the item-list request above.
        SelfRepository.getInstance()
                .getSelfCoinNum(2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        coinNumBean -> showCoinNum(coinNumBean),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }


}
