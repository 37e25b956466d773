/*
 * Shows the user's saleable gifts in a three-column grid, lets them choose how many of each to
 * exchange, and submits the choices for sale. Items come from VoiceRoomRepository.getGiftSaleItems
 * and are wrapped as KnapsackGiftExchangeBean rows. Tapping a row opens
 * KnapsackGiftExchangeDialog, which edits a copy of that row and hands it back through
 * onExchangeChanged. Each change to the rows ends in refreshTotal, which recomputes totalPrice and
 * allSelected from the adapter data. toggleSelectAll, confirmExchange and onGiftSaleSuccess read
 * those two fields, so refreshTotal must run after every edit for them to be current.
 */
package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.media.result.Optional;
import app.error2.TransferCallback;
import app.util.ImageLoader;
import app.util2.NumberFormatter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceGiftSaleItemBean;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.model.KnapsackGiftExchangeBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class KnapsackGiftExchangeActivity extends BaseActivity implements KnapsackGiftExchangeDialog.ExchangeDialogListener {
    /**
     * The prefix is built from RoomGoldenEggActivity's class name. dialogTag is the fragment tag
     * that showExchangeDialog checks to find a dialog that is already showing.
     */
    public static final String tagPrefix = RoomGoldenEggActivity.class.getName() + "_";
    public static final String dialogTag = tagPrefix + "kanpsack_gift_exchange";

    public CustomActionBar actionBar;
    public RecyclerView recyclerView;
    public TextView exchangePrice;
    public Button confirmButton;
    public TextView selectAllText;

    /**
     * Set only by refreshTotal. It is true when the list is non-empty and every row is marked for
     * exchange with its full owned count.
     */
    public boolean allSelected = false;        //是否全选
    /**
     * Sum of exchangeNum × price over the rows marked for exchange, as last computed by
     * refreshTotal. A value of zero stops confirmExchange from sending anything.
     */
    public long totalPrice;                    //兑换总价
    public BaseQuickAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_knapsack_gift_exchange;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        recyclerView = findViewById(R.id.rv_gift);
        exchangePrice = findViewById(R.id.tv_exchange_price);
        confirmButton = findViewById(R.id.btn_confirm);

        actionBar.setStyle(getString(R.string.app_room_game_egg_gift_exchange));
        selectAllText = actionBar.getHeaderMenuText();
        selectAllText.setText(R.string.app_room_game_egg_gift_exchange_all);
        // The header menu text serves as the select-all / cancel-all toggle, and refreshTotal
        // switches its label.
        selectAllText.setOnClickListener(v -> toggleSelectAll());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new BaseQuickAdapter(R.layout.app_item_room_gift_exchange) {
            @Override
            public void convert(@NonNull BaseViewHolder baseViewHolder, Object o) {
                bindGiftItem(baseViewHolder, (KnapsackGiftExchangeBean) o);
            }

            public void bindGiftItem(@NonNull BaseViewHolder baseViewHolder, KnapsackGiftExchangeBean gift) {
                //礼物图标
                ImageLoader.getInstance().loadPlaceholderFill(KnapsackGiftExchangeActivity.this, gift.getIcon(),
                        baseViewHolder.getView(R.id.iv_gift_icon), 0, null);
                baseViewHolder.setText(R.id.tv_gift_name, gift.getName());

                // A row has two display states. An unselected row shows its owned count. A
                // selected row hides that count and shows the chosen count over the owned count,
                // plus a delete button: exchangeNum 2 of num 5 shows "2" and "/5".
                if (!gift.isExchange()) {
                    baseViewHolder.setVisible(R.id.tv_gift_num, true);
                    baseViewHolder.setGone(R.id.ll_exchange, true);
                    baseViewHolder.setVisible(R.id.ibtn_delete, false);
                    baseViewHolder.setText(R.id.tv_gift_num, String.valueOf(gift.getNum()));
                } else {
                    baseViewHolder.setGone(R.id.tv_gift_num, true);
                    baseViewHolder.setVisible(R.id.ll_exchange, true);
                    baseViewHolder.setVisible(R.id.ibtn_delete, true);
                    baseViewHolder.setText(R.id.tv_exchange_num, String.valueOf(gift.getExchangeNum()));
                    baseViewHolder.setText(R.id.tv_exchange_total, NumberFormatter.format("/%d", gift.getNum()));
                }
            }
        };
        // The delete button id must be registered for the child-click listener below to fire on
        // it. The button is visible only on selected rows.
        adapter.addChildClickViewIds(R.id.ibtn_delete);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, pos) -> onDeleteClick(baseQuickAdapter, view, pos));
        adapter.setOnItemClickListener(((baseQuickAdapter, view, pos) -> onItemClick(baseQuickAdapter, view, pos)));
        recyclerView.setAdapter(adapter);

        confirmButton.setOnClickListener(v -> confirmExchange());
        loadGiftSaleItems();
        // The load above is asynchronous, so this call runs on an empty list. It gives a total of
        // 0, sets allSelected to false and labels the toggle as select all.
        refreshTotal();
    }

    private void onDeleteClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int pos) {
        // Clears the row's selection in place and rebinds that position, so the row goes back to
        // showing its owned count.
        KnapsackGiftExchangeBean gift = (KnapsackGiftExchangeBean) baseQuickAdapter.getItem(pos);
        gift.setExchange(false);
        gift.setExchangeNum(0);
        adapter.setData(pos, gift);
        refreshTotal();
    }

    private void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int pos) {
        KnapsackGiftExchangeBean gift = (KnapsackGiftExchangeBean) baseQuickAdapter.getItem(pos);
        showExchangeDialog(gift);
    }

    /**
     * The result value is not read. allSelected still holds the value from the refreshTotal run
     * before the sale. If every row was sold in full, the list is cleared locally and the empty
     * view is shown; otherwise the remaining items are reloaded from the repository.
     */
    private void onGiftSaleSuccess(@NonNull Optional voidOptional) {
        totalPrice = 0;
        exchangePrice.setText(String.valueOf(totalPrice));
        if (allSelected) {
            // The empty view is added only if none has been set yet, so repeated calls don't
            // replace it.
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
            adapter.setList(new ArrayList<>());
            refreshTotal();
        } else {
            loadGiftSaleItems();
        }
    }

    @Override
    public void onExchangeChanged(KnapsackGiftExchangeBean exchangeBean) {
        // Matches rows by id and replaces only the first match with the dialog's edited copy. If
        // nothing matches, the list is unchanged but the total is still recomputed.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((KnapsackGiftExchangeBean) adapter.getData().get(i)).getId() == exchangeBean.getId()) {
                adapter.setData(i, exchangeBean);
                break;
            }
        }
        refreshTotal();
    }

    /**
     * Uses allSelected from the last refreshTotal. If everything is already fully selected, every
     * row is cleared. Otherwise every row is selected with exchangeNum set to its full num: rows
     * owning 5 and 2 get 5 and 2, refreshTotal then sees full counts, and the label flips to
     * cancel.
     */
    public final void toggleSelectAll() {
        List<KnapsackGiftExchangeBean> exchangeBeans = adapter.getData();
        if (exchangeBeans.size() > 0) {
            for (KnapsackGiftExchangeBean bean : exchangeBeans) {
                if (allSelected) {
                    bean.setExchange(false);
                    bean.setExchangeNum(0);
                } else {
                    bean.setExchange(true);
                    bean.setExchangeNum((int) bean.getNum());
                }
            }
        }
        // Setting the same list again makes every row rebind with its new state.
        adapter.setList(exchangeBeans);
        refreshTotal();
    }

    public final void loadGiftSaleItems() {
        VoiceRoomRepository.getInstance()
                .getGiftSaleItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showGiftList, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void showGiftList(@NonNull List<VoiceGiftSaleItemBean> gifts) {
        // An empty response only makes sure an empty view is present.
        if (gifts.isEmpty()) {
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
        } else {
            List<KnapsackGiftExchangeBean> KnapsackGiftExchangeList = new ArrayList<>();
            for (VoiceGiftSaleItemBean giftBean : gifts) {
                // Each new row starts unselected. Id, name and icon come from the nested gift,
                // while count and price come from the sale item.
                KnapsackGiftExchangeBean bean = new KnapsackGiftExchangeBean();
                bean.setExchange(false);
                bean.setIcon(giftBean.getGift().getIcon());
                bean.setNum(giftBean.getNum());
                bean.setId(giftBean.getGift().getGiftId());
                bean.setName(giftBean.getGift().getName());
                bean.setPrice(giftBean.getPrice());
                KnapsackGiftExchangeList.add(bean);
            }
            adapter.setList(KnapsackGiftExchangeList);
        }
    }

    /**
     * Recomputes both fields from the adapter data. allSelected starts true and turns false on any
     * row that is unselected or selected below its full count. An empty list also counts as not
     * all selected. Example: rows priced 10 and 3, with 2 and 4 chosen, give 2×10 + 4×3 = 32.
     */
    public final void refreshTotal() {
        totalPrice = 0;
        allSelected = true;
        if (adapter != null) {
            List<KnapsackGiftExchangeBean> exchangeBeans = adapter.getData();
            if (exchangeBeans.size() > 0) {
                for (KnapsackGiftExchangeBean bean : exchangeBeans) {
                    if (bean.isExchange()) {
                        totalPrice += (long) (bean.getExchangeNum() * bean.getPrice());
                        if (bean.getExchangeNum() != bean.getNum()) {
                            allSelected = false;
                        }
                    } else {
                        allSelected = false;
                    }
                }
            } else {
                allSelected = false;
            }
        }

        if (allSelected) {
            selectAllText.setText(R.string.app_room_game_egg_gift_exchange_all_cancel);
        } else {
            selectAllText.setText(R.string.app_room_game_egg_gift_exchange_all);
        }
        exchangePrice.setText(String.valueOf(totalPrice));
    }

    public final void showExchangeDialog(KnapsackGiftExchangeBean gift) {
        // Only one dialog opens at a time: a tap while a fragment with dialogTag is still attached
        // is ignored.
        if (getSupportFragmentManager().findFragmentByTag(dialogTag) == null) {
            KnapsackGiftExchangeDialog knapsackGiftExchangeDialog = KnapsackGiftExchangeDialog.newInstance(gift);
            knapsackGiftExchangeDialog.show(getSupportFragmentManager(), dialogTag);
        }
    }

    /**
     * A zero total shows a prompt to pick gifts and sends nothing. Otherwise one
     * GiftSaleParamBean, holding the id and chosen count, is built for each selected row and
     * submitted. The result is handled by onGiftSaleSuccess on the main thread.
     */
    public final void confirmExchange() {
        if (totalPrice == 0) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_dialog_game_egg_gift_exchange_select_gift);
            return;
        }
        List<GiftSaleParamBean> params = new ArrayList<>();
        if (adapter != null) {
            List<KnapsackGiftExchangeBean> exchangeBeans = adapter.getData();
            if (exchangeBeans.size() > 0) {
                for (KnapsackGiftExchangeBean bean : exchangeBeans) {
                    if (bean.isExchange()) {
                        GiftSaleParamBean giftSaleParamBean = new GiftSaleParamBean();
                        giftSaleParamBean.setId(bean.getId());
                        giftSaleParamBean.setNum(bean.getExchangeNum());
                        params.add(giftSaleParamBean);
                    }
                }
            }
        }
        VoiceRoomRepository.getInstance()
                .giftSale(params)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onGiftSaleSuccess, ServiceLocator.get(TransferCallback.class)::onError);
    }
}
