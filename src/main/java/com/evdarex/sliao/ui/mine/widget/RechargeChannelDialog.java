/*
 * Shows a full-width bottom sheet that lists recharge channels fetched from VoiceRepository. The
 * request starts once the views are built, and the results are placed in the adapter on the main
 * thread; onStop disposes the request if it is still active. Each row's label and icon come from
 * the channel's type. Tapping a row forwards the bean to OnChannelSelectedListener without
 * dismissing, so the listener decides whether to close. The cancel text calls cancel().
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class RechargeChannelDialog extends BaseDialog {

    public TextView cancelView;
    public BaseQuickAdapter adapter;
    public RecyclerView channelList;

    /**
     * Optional; when null, tapping a channel has no effect.
     */
    public OnChannelSelectedListener channelListener;

    /**
     * The channel load started in onViewCreated and disposed in onStop.
     */
    public Disposable subscription;

    public interface OnChannelSelectedListener {
        void onChannelSelected(RechargeChannelDialog dialog, RechargeChannelBean channel);
    }

    public RechargeChannelDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        // Reuses the shared list-selection layout, which supplies the rv_title list and the
        // tv_cancel view looked up in onViewCreated.
        return R.layout.uikit_dialog_common_list_selection;
    }

    @Override
    public int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Replaces the adapter's data with the loaded channels; an empty list shows no rows.
     */
    private void showChannels(List<RechargeChannelBean> channels) {
        adapter.setList(channels);
    }


    public final void notifyChannelSelected(RechargeChannelBean channel) {
        OnChannelSelectedListener listener = channelListener;
        if (listener != null) {
            listener.onChannelSelected(this, channel);
        }
    }

    public void setChannelListener(OnChannelSelectedListener channelListener) {
        this.channelListener = channelListener;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only an active subscription is disposed. No start callback here restarts the load, so
        // after a stop the list keeps the rows it already had.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        channelList = findViewById(R.id.rv_title);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(v -> cancel());

        adapter = new BaseQuickAdapter(R.layout.app_item_dialog_recharge_channels) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                bindItem(helper, (RechargeChannelBean) item);
            }

            public void bindItem(BaseViewHolder helper, RechargeChannelBean item) {
                TextView tv = helper.getView(R.id.tv_channel);
                // Types 1 and 2 use fixed labels. Types 3 and 4 prefer the channel name and fall
                // back to the wxpay or alipay string. Types 5 and 6 show the channel name with the
                // wx icon.
                switch (item.getType()) {
                    case 1:
                        tv.setText(R.string.app_recharge_alipay);
                        // The start-relative drawable puts the icon before the text in both
                        // left-to-right and right-to-left layouts.
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_recharge_icon_zfb, 0, 0, 0);
                        break;
                    case 2:
                        tv.setText(R.string.app_recharge_wxpay);
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_recharge_icon_wx, 0, 0, 0);
                        break;
                    case 3:
                        if (item.getChannelName() != null) {
                            tv.setText(item.getChannelName());
                        } else {
                            tv.setText(R.string.app_recharge_wxpay);
                        }
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_recharge_icon_wx, 0, 0, 0);
                        break;
                    case 4:
                        if (item.getChannelName() != null) {
                            tv.setText(item.getChannelName());
                        } else {
                            tv.setText(R.string.app_recharge_alipay);
                        }
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_recharge_icon_zfb, 0, 0, 0);
                        break;
                    case 5:
                    case 6:
                        tv.setText(item.getChannelName());
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_recharge_icon_wx, 0, 0, 0);
                        break;
                }
            }
        };
        // The tapped bean is read through the dialog's adapter field, the same adapter that raises
        // this click.
        adapter.setOnItemClickListener((adapter, view, position) -> notifyChannelSelected((RechargeChannelBean) this.adapter.getItem(position)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        channelList.setLayoutManager(linearLayoutManager);
        channelList.setAdapter(adapter);
        // Runs once for each view creation. Channels reach showChannels on the main thread, and
        // errors go to the shared TransferCallback.
        subscription = VoiceRepository.getInstance()
                .getRechargeChannels()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showChannels,
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * Static form of the cancel handler set in onViewCreated.
     */
    public static void cancelOnClick(RechargeChannelDialog dialog, View view) {
        dialog.cancel();
    }
}
