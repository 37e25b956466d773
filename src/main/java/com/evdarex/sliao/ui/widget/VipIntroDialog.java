/*
 * Shows VIP privileges in a three-column grid with an info line giving how many privileges the
 * server returned. The list is fetched again each time the dialog starts. The dialog cannot be
 * cancelled and its buttons only notify the listener, so closing it and opening VIP are up to the
 * caller. The caller can also read the "not show again" checkbox through isNotShowAgainChecked.
 * The running fetch is held in one Disposable, which onStop disposes and doFinally clears.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.util.VipPrivilegeUtils;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoader;

import app.error2.TransferCallback;

import service.ServiceLocator;

import decoration.SpaceItemDecoration;

import app.util2.NumberFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class VipIntroDialog extends BaseDialog {


    public CheckBox notShowAgainBox;
    public VipIntroListener listener;
    public ImageView closeButton;
    public TextView infoText;
    public RecyclerView privilegeList;
    public Button openVipButton;
    public BaseQuickAdapter adapter;
    /**
     * Non-null only while the privilege fetch is running. Both doFinally and onStop set it back to
     * null.
     */
    public Disposable disposable;

    public VipIntroDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_vip_intro;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        closeButton = findViewById(R.id.iv_close);
        infoText = findViewById(R.id.tv_info);
        privilegeList = findViewById(R.id.rv_content);
        openVipButton = findViewById(R.id.btn_open);
        notShowAgainBox = findViewById(R.id.cb_today_not_show);

        closeButton.setOnClickListener(this::handleCloseClick);
        openVipButton.setOnClickListener(this::handleOpenVipClick);

        adapter = new BaseQuickAdapter(R.layout.app_dialog_vip_intro_item) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                // Items come from VipPrivilegeUtils.toPrivilegeItems in bindPrivileges.
                onBindItem(helper, (VipPrivilegeUtils.PrivilegeItem) item);
            }

            public void onBindItem(BaseViewHolder holder, VipPrivilegeUtils.PrivilegeItem item) {
                // Icons are loaded with loadResource, not a URL load.
                ImageLoader.getInstance().loadResource(getContext(), item.getIcon(), (ImageView) holder.getView(R.id.iv_icon), null);
                holder.setText(R.id.tv_name, item.getName());
            }
        };
        privilegeList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Both spacing values are converted from dp using this dialog's context.
        privilegeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2pxWithContext(getContext(), 25.0f), DensityUtils.dp2pxWithContext(getContext(), 10.0f)));
        privilegeList.setAdapter(adapter);

        // Back presses and outside taps never close the dialog. The close button only reports to
        // the listener.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching in onStart means the list loads again after every stop and restart. The
        // previous fetch was disposed in onStop.
        disposable = MoLiaoRepository.getInstance().getVipPrivileges()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearDisposable)
                .subscribe(this::bindPrivileges, ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing drops the pending callback, so bindPrivileges does not run after the dialog
        // stops.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void clearDisposable() {
        disposable = null;
    }

    private void bindPrivileges(PrivilegesBean body) {
        adapter.setList(VipPrivilegeUtils.toPrivilegeItems(body));
        // The count is the size of the server's privilege list, not the number of adapter items.
        // For example, five privileges format the info string with 5.
        infoText.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_vip_intro_info), body.getPrivileges().size()));
    }

    private void handleCloseClick(View view) {
        if (listener != null) {
            listener.onClose(VipIntroDialog.this);
        }
    }

    private void handleOpenVipClick(View view) {
        if (listener != null) {
            listener.onOpenVip(VipIntroDialog.this);
        }
    }

    /**
     * Reads the checkbox at call time, so it works only after onViewCreated has found the view.
     */
    public boolean isNotShowAgainChecked() {
        return notShowAgainBox.isChecked();
    }

    public void setListener(VipIntroListener listener) {
        this.listener = listener;
    }

    public interface VipIntroListener {
        void onOpenVip(VipIntroDialog dialog);

        void onClose(VipIntroDialog dialog);
    }

    /**
     * These static forwarders let code outside the class reach the private click handlers.
     */
    public static void forwardCloseClick(VipIntroDialog dialog, View view) {
        dialog.handleCloseClick(view);
    }

    public static void forwardOpenVipClick(VipIntroDialog dialog, View view) {
        dialog.handleOpenVipClick(view);
    }
}
