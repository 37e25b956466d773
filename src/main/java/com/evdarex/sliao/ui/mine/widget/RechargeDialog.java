/*
 * Shows a bottom-anchored, full-width dialog that loads recharge shop items while it is visible,
 * lists up to three of them horizontally, tracks one selected item and passes button taps to a
 * RechargeCallback. onViewCreated finds the views and wires the adapter and click handlers.
 * onStart subscribes to the repository and onStop disposes that subscription, so the items reload
 * each time the dialog starts. The selection lives in selectedItem: onShopItemsLoaded picks it
 * before setList so that bindItem draws it highlighted, and later taps restyle only the affected
 * rows through updateItemStyle.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.error2.TransferCallback;
import service.ServiceLocator;
import app.util2.NumberFormatter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 充值钻石
 */
public class RechargeDialog extends BaseDialog {
    public RecyclerView goodsList;
    public TextView customLinkView;
    public TextView otherChargeView;
    public Button rechargeButton;

    public BaseQuickAdapter adapter;
    /**
     * The item handed to rechargeItem; it is null until items load or when the loaded list is
     * empty, and the recharge button then does nothing.
     */
    public RechargeShopItemBean selectedItem;
    public RechargeCallback listener;

    /**
     * The subscription from subscribeShopItems, kept so that onStop can cancel a load that is
     * still pending.
     */
    public Disposable disposable;

    public RechargeDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {//布局文件id
        return R.layout.app_dialog_mine_recharge;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        goodsList = findViewById(R.id.rv_good);
        customLinkView = findViewById(R.id.tv_link_custom);
        otherChargeView = findViewById(R.id.tv_other_charge);
        rechargeButton = findViewById(R.id.btn_recharge);

        // The adapter is untyped and convert casts each element, so setList must only ever receive
        // RechargeShopItemBean values.
        adapter = new BaseQuickAdapter(R.layout.app_item_dialog_recharge) {//列表适配器

            @Override
            public void convert(@NonNull BaseViewHolder helper, Object item) {//适配器绑定视图和数据
                bindItem(helper, (RechargeShopItemBean) item);
            }
        };
        adapter.setOnItemClickListener(this::onItemClick);//点击事件

        goodsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));//布局管理器
        goodsList.setAdapter(adapter);//设置适配器

        rechargeButton.setOnClickListener(this::onRechargeClicked);
        otherChargeView.setOnClickListener(this::onMoreClicked);
        customLinkView.setOnClickListener(this::onServiceClicked);
    }

    /**
     * Restyles the old and new rows in place instead of rebinding the list; indexOf gives -1 when
     * selectedItem is null or not in the data, and updateItemStyle returns early whenever it finds
     * no view for the position.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RechargeShopItemBean item = (RechargeShopItemBean) adapter.getItem(position);
        List<Object> data = this.adapter.getData();
        updateItemStyle(data.indexOf(selectedItem), false);
        updateItemStyle(data.indexOf(item), true);
        // The selection is updated after restyling so that later rebinds in bindItem match what
        // the user tapped.
        selectedItem = item;
    }

    private void onRechargeClicked(View view) {
        // Without a selection there is nothing to buy, so the tap is ignored.
        if (selectedItem == null)
            return;
        if (listener != null)
            listener.rechargeItem(this, selectedItem);
    }

    private void onMoreClicked(View view) {
        if (listener != null)
            listener.rechargeMore(this);
    }

    private void onServiceClicked(View view) {
        if (listener != null)
            listener.rechargeService(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Items are fetched on every start, paired with the disposal in onStop.
        subscribeShopItems();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending load so the result can't reach the adapter after the dialog stops.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        disposable = null;
    }

    /**
     * Results are observed on the main thread because onShopItemsLoaded touches the adapter, and
     * errors go to the TransferCallback from ServiceLocator.
     */
    public final void subscribeShopItems() {
        disposable = VoiceRepository.getInstance()
                .getRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onShopItemsLoaded,
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    private void onShopItemsLoaded(List<RechargeShopItemBean> data) {
        //只展示前3条信息
        data = (data.subList(0, Math.min(data.size(), 3)));
        // The selection is reset on each load: it becomes the first kept item marked default,
        // otherwise the first kept item, and it stays null for an empty list.
        selectedItem = null;
        if (!data.isEmpty()) {
            for (RechargeShopItemBean bean : data) {
                if (bean.isDefault()) {
                    selectedItem = bean;
                    break;
                }
            }
            if (selectedItem == null) {
                selectedItem = data.get(0);
            }
        }
        // The list is set after the selection is chosen, so binding highlights the right row.
        adapter.setList(data);
    }

    private void bindItem(BaseViewHolder holder, RechargeShopItemBean item) {
        holder.setText(R.id.tv_diamond_num, item.getName());
        //使用变量判断是否带小数点
        String[] price = String.valueOf(item.getPrice()).split("\\.");
        long fraction = Long.parseLong(price[1]);
        //设置展示小数点的格式为%.2f, 不是小数就用%.0f
        String recharge = fraction > 0 ? NumberFormatter.format("￥%.2f", item.getPrice()) : NumberFormatter.format("￥%.0f", item.getPrice());
        holder.setText(R.id.tv_recharge, recharge);

        holder.setText(R.id.tv_diamond_desc, item.getLabel());//设置副标题
        holder.setText(R.id.tv_diamond_context, item.getDesc());//设置描述
        // A row is hidden only when its text is null; an empty string still keeps the view
        // visible.
        holder.setGone(R.id.tv_diamond_desc, item.getLabel() == null);//判断文本显示与否
        holder.setGone(R.id.tv_diamond_context, item.getDesc() == null);
        TextView itemNumBtn = holder.getView(R.id.tv_recharge);//设置充值按钮样式
        View itemNumRoot = holder.getView(R.id.item_root);//设置充值按钮的外块样式
        // The match is by id, not by reference, so the highlight also applies to new bean
        // instances after a reload; the two styles mirror updateItemStyle.
        if (selectedItem != null && selectedItem.getId() == item.getId()) {
            itemNumBtn.setBackgroundResource(R.mipmap.app_mine_recharge_item_btn_bg2);
            itemNumRoot.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg2);
            itemNumBtn.setTextColor(0xFFFFFFFF);
        } else {
            itemNumBtn.setBackgroundResource(R.drawable.app_mine_recharge_center_item_btn_bg);
            itemNumRoot.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg);
            itemNumBtn.setTextColor(0xFFB1B7C8);
        }
    }

    /**
     * Only rows that currently have views can be restyled; rows that are not shown get their style
     * from bindItem when they are bound.
     */
    public final void updateItemStyle(int pos, boolean selected) {
        TextView itemNumBtn = (TextView) adapter.getViewByPosition(pos, R.id.tv_recharge);
        View itemNumRoot = adapter.getViewByPosition(pos, R.id.item_root);
        if (itemNumBtn == null || itemNumRoot == null)
            return;
        if (selected) {
            itemNumBtn.setBackgroundResource(R.mipmap.app_mine_recharge_item_btn_bg2);
            itemNumRoot.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg2);
            itemNumBtn.setTextColor(0xFFFFFFFF);
        } else {
            itemNumBtn.setBackgroundResource(R.drawable.app_mine_recharge_center_item_btn_bg);
            itemNumRoot.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg);
            itemNumBtn.setTextColor(0xFFB1B7C8);
        }
    }

    /**
     * Until a listener is set, all three buttons are no-ops.
     */
    public void setListener(RechargeCallback listener) {
        this.listener = listener;
    }

    /**
     * 回调接口
     */
    public interface RechargeCallback {
        /**
         * Receives the item that was selected when the recharge button was tapped.
         */
        void rechargeItem(RechargeDialog dialog, RechargeShopItemBean shopItemBean);

        void rechargeMore(RechargeDialog dialog);

        void rechargeService(RechargeDialog dialog);
    }


    /**
     * The static helpers let callers outside the class trigger the private click handlers.
     */
    public static void rechargeOnClick(RechargeDialog dialog, View view) {
        dialog.onRechargeClicked(view);
    }

    public static void moreOnClick(RechargeDialog dialog, View view) {
        dialog.onMoreClicked(view);
    }

    public static void serviceOnClick(RechargeDialog dialog, View view) {
        dialog.onServiceClicked(view);
    }
}
