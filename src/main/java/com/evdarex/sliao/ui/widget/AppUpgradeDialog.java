/*
 * Shows an upgrade prompt built from an AndroidBean. onViewCreated binds the views, fills in the
 * version name and change notes, and wires the two click listeners. Clicks reach the private
 * notify methods through the static onConfirmClick and onCancelClick bridges, which forward to the
 * optional AppUpgradeListener. The setters that touch views only work after onViewCreated has run.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.dialog2.AppUpgradeCancelClickListener;
import app.dialog2.AppUpgradeConfirmClickListener;
import app.util2.NumberFormatter;

public class AppUpgradeDialog extends BaseDialog
{
    @NonNull
    public final AndroidBean upgradeInfo;
    @Nullable
    public TextView updateContentView;
    @Nullable
    public TextView versionCodeView;
    @Nullable
    public TextView cancelView;
    @Nullable
    public Button confirmButton;
    @Nullable
    public AppUpgradeListener listener;

    public AppUpgradeDialog(@NonNull Activity activity, @NonNull AndroidBean upgradeInfo)
    {
        super(activity);
        this.upgradeInfo = upgradeInfo;
        // Back presses cannot dismiss the dialog; leaving it is up to the listener or to other
        // code calling dismiss.
        setCancelable(false);
    }

    /**
     * Static bridge that takes the dialog explicitly and forwards the tap to the private
     * notifyConfirm, which is otherwise unreachable from outside the class.
     */
    public static void onConfirmClick(AppUpgradeDialog dialog, View view)
    {
        dialog.notifyConfirm(view);
    }

    public static void onCancelClick(AppUpgradeDialog dialog, View view)
    {
        dialog.notifyCancel(view);
    }

    /**
     * Requires onViewCreated to have bound confirmButton; if called earlier, the field is still
     * null and this throws.
     */
    public void setConfirmEnabled(boolean enabled)
    {
        confirmButton.setEnabled(enabled);
    }

    public void setConfirmText(@NonNull String text)
    {
        confirmButton.setText(text);
    }

    public void setListener(@Nullable AppUpgradeListener listener)
    {
        this.listener = listener;
    }

    public void setCancelVisible(boolean visible)
    {
        cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The clicked view is not used. With no listener the click does nothing, and nothing here
     * dismisses the dialog.
     */
    private void notifyConfirm(@NonNull View v)
    {
        if (listener != null)
        {
            listener.onConfirm(this);
        }
    }

    private void notifyCancel(@NonNull View v)
    {
        if (listener != null)
        {
            listener.onCancel(this);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.app_dialog_app_upgrade;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(savedInstanceState);
        updateContentView = findViewById(R.id.tv_update_context);
        versionCodeView = findViewById(R.id.tv_version_code);
        cancelView = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        versionCodeView.setText(NumberFormatter.format("V%s", upgradeInfo.getVersionName()));
        updateContentView.setText(upgradeInfo.getContent());
        cancelView.setOnClickListener(new AppUpgradeCancelClickListener(this));
        // A mandatory upgrade (getMust true) removes the cancel option with GONE, so it takes no
        // layout space; a later setCancelVisible call can override this.
        cancelView.setVisibility(upgradeInfo.getMust() ? View.GONE : View.VISIBLE);
        confirmButton.setOnClickListener(new AppUpgradeConfirmClickListener(this));
    }

    public interface AppUpgradeListener
    {
        void onConfirm(@NonNull AppUpgradeDialog dialog);

        void onCancel(@NonNull AppUpgradeDialog dialog);
    }
}
