/*
 * Offers up to three discounted recharge items in a list. When built with showDiamond, it also
 * shows the user's current diamond count above them. Data loads on every onStart into a
 * CompositeDisposable that onStop disposes and discards, so each start begins a fresh load.
 * Choosing an item or the no-discount option is passed to the RechargeListener; an item choice
 * carries the item id and a payment description built from the item's name and price.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.LinkPatterns;
import app.util2.NumberFormatter;
import app.error2.TransferCallback;
import app.util.DensityUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.DiscountRechargeShopItemBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import decoration.SpaceItemDecoration;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class DiscountRechargeDialog extends BaseDialog {
    /**
     * Controls whether the diamond row is visible and whether the coin count is requested, and
     * picks which of the two no-discount texts is shown.
     */
    public final boolean showDiamond;

    public TextView diamondView;
    public BaseQuickAdapter goodsAdapter;

    public RechargeListener listener;

    /**
     * Created in onStart when null and set back to null in onStop, because a disposed
     * CompositeDisposable immediately disposes anything added to it later.
     */
    public CompositeDisposable disposables;

    public DiscountRechargeDialog(Activity activity, boolean showDiamond) {
        super(activity);
        this.showDiamond = showDiamond;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_discount_recharge;
    }

    /**
     * Fills the diamond template with the count from the response.
     */
    private void showDiamondNum(CoinNumBean bean) {
        diamondView.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_discount_recharge_diamond), bean.getNum()));
    }

    /**
     * A null response is treated as an empty list. An empty list notifies onNoDiscount but is
     * still set on the adapter, which clears the rows.
     */
    private void showGoods(List<DiscountRechargeShopItemBean> goodsBeans) {
        if (goodsBeans == null) {
            goodsBeans = new ArrayList<>();
        }
        if (goodsBeans.isEmpty() && listener != null) {
            listener.onNoDiscount(this);
        }
        // only the last three items are shown
        if (goodsBeans.size() > 3) {
            // For example, five items give subList(2, 5), which keeps indices 2, 3 and 4 in their
            // original order.
            goodsBeans = goodsBeans.subList(goodsBeans.size() - 3, goodsBeans.size());
        }
        goodsAdapter.setList(goodsBeans);
    }

    private void onNoDiscountClick(View view) {
        if (listener != null) {
            listener.onNoDiscount(this);
        }
    }

    /**
     * Reacts only to the recharge button inside a row. The item at that position supplies its name
     * and formatted price for the app_qrcode_pay_des text, and its id for onGoodsSelected. Nothing
     * happens without a listener.
     */
    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.btn_recharge) {
            if (listener != null) {
                String qrCodeDesc = getContext().getString(R.string.app_qrcode_pay_des, ((DiscountRechargeShopItemBean) goodsAdapter.getItem(position)).getName(), LinkPatterns.formatDecimal(((DiscountRechargeShopItemBean) goodsAdapter.getItem(position)).getPrice(), 2));
                listener.onGoodsSelected(this, ((DiscountRechargeShopItemBean) goodsAdapter.getItem(position)).getId(), qrCodeDesc);
            }
        }
    }

    public void setListener(RechargeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        if (showDiamond) {
            disposables.add(SelfRepository.getInstance()
                    .getSelfCoinNum(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showDiamondNum, ServiceLocator.get(TransferCallback.class)::onError));
        }
        disposables.add(ShopRepository.getInstance()
                .getDiscountRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGoods, ServiceLocator.get(TransferCallback.class)::onError));
    }

    @Override
    public void onStop() {
        // Disposing prevents pending callbacks from touching views after the stop; setting the
        // field to null makes onStart build a new container.
        super.onStop();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        LinearLayout diamond = findViewById(R.id.ll_diamond);
        diamondView = findViewById(R.id.tv_diamond);
        RecyclerView goods = findViewById(R.id.rv_goods);
        LinearLayout noDiscount = findViewById(R.id.ll_no_discount);
        TextView tvNoDiscount = findViewById(R.id.tv_no_discount);
        diamond.setVisibility(showDiamond ? View.VISIBLE : View.GONE);
        // Each row shows the original price, the saving computed as origin minus price, the name,
        // and the price on its recharge button. For example, an origin of 30 and a price of 25 put
        // 5 into the discount template.
        goodsAdapter = new BaseQuickAdapter<DiscountRechargeShopItemBean, BaseViewHolder>(R.layout.app_dialog_discount_recharge_goods_item) {

            @Override
            public void convert(BaseViewHolder holder, DiscountRechargeShopItemBean bean) {
                holder.setText(R.id.tv_origin_price, NumberFormatter.format(getContext().getString(R.string.app_dialog_discount_recharge_goods_origin_price), LinkPatterns.formatDecimal(bean.getOriginPrice(), 2)));
                holder.setText(R.id.tv_discount, NumberFormatter.format(getContext().getString(R.string.app_dialog_discount_recharge_goods_discount), LinkPatterns.formatDecimal(bean.getOriginPrice() - bean.getPrice(), 2)));
                holder.setText(R.id.tv_name, bean.getName());
                Button rechargeButton = holder.getView(R.id.btn_recharge);
                rechargeButton.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_discount_recharge_goods_price), LinkPatterns.formatDecimal(bean.getPrice(), 2)));
            }
        };
        // The recharge button must be registered as a child click view; otherwise
        // handleItemChildClick never receives its taps.
        goodsAdapter.addChildClickViewIds(R.id.btn_recharge);
        goodsAdapter.setOnItemChildClickListener(this::handleItemChildClick);
        goods.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        goods.setAdapter(goodsAdapter);
        goods.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(19.0F), 0, 0));
        noDiscount.setOnClickListener(this::onNoDiscountClick);
        tvNoDiscount.setText(showDiamond ? R.string.app_dialog_discount_recharge_no_discount : R.string.app_dialog_discount_recharge_no_discount1);
        // Outside touches no longer close the dialog, but back press still can, because only
        // canceling on outside touch is turned off.
        setCanceledOnTouchOutside(false);
    }

    /**
     * onNoDiscount fires both from the no-discount row and whenever a load returns an empty list,
     * so it can run more than once while the dialog is showing.
     */
    public interface RechargeListener {
        void onNoDiscount(DiscountRechargeDialog dialog);

        void onGoodsSelected(DiscountRechargeDialog dialog, long goodsId, String qrCodeDesc);
    }

    /**
     * Static forwarders that take the dialog as an explicit argument and call the matching private
     * handler.
     */
    public static void noDiscountOnClick(DiscountRechargeDialog dialog, View view) {
        dialog.onNoDiscountClick(view);
    }

    public static void rechargeGoodsOnClick(DiscountRechargeDialog dialog, BaseQuickAdapter adapter, View view, int position) {
        dialog.handleItemChildClick(adapter, view, position);
    }
}
