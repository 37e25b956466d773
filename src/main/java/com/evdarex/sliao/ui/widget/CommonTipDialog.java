/*
 * Single-button notice dialog. The content, confirm label and text gravity are stored in fields,
 * and onViewCreated binds the content view and button, applies all three, and wires the button
 * through the static onConfirmClick bridge to the optional CommonTipListener. Each setter works
 * both before creation, by storing the value, and after it, by also updating the live view.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.dialog2.CommonTipClickListener;

public class CommonTipDialog extends BaseDialog
{
    /**
     * A set of Gravity flags that defaults to Gravity.CENTER, so the text is centred unless
     * setGravity passes something else, such as Gravity.START for left-aligned text.
     */
    public int gravity;
    @NonNull
    public String confirmText;
    /**
     * Null until setContent is called; in that case onViewCreated shows empty text.
     */
    @Nullable
    public String content;
    @Nullable
    public TextView contentView;
    @Nullable
    public Button confirmButton;
    @Nullable
    public CommonTipListener listener;

    public CommonTipDialog(@NonNull Activity activity)
    {
        super(activity);
        confirmText = activity.getString(R.string.app_common_confirm);
        gravity = Gravity.CENTER;
    }

    public static void onConfirmClick(CommonTipDialog dialog, View view)
    {
        dialog.notifyConfirm(view);
    }

    public void setContent(@NonNull String content)
    {
        this.content = content;
        if (contentView != null)
        {
            contentView.setText(content);
        }
    }

    public void setConfirmText(@NonNull String confirmText)
    {
        this.confirmText = confirmText;
        if (confirmButton != null)
        {
            confirmButton.setText(confirmText);
        }
    }

    public void setGravity(int gravity)
    {
        this.gravity = gravity;
        if (contentView != null)
        {
            contentView.setGravity(gravity);
        }
    }

    /**
     * Only notifies: a null listener leaves the tap without effect, and nothing here dismisses the
     * dialog.
     */
    private void notifyConfirm(@NonNull View v)
    {
        if (listener != null)
        {
            listener.onConfirm(this);
        }
    }

    public void setListener(@Nullable CommonTipListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.app_dialog_common_tip;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(savedInstanceState);
        // This layout needs only the content view and the confirm button; no title or cancel views
        // are looked up.
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new CommonTipClickListener(this));
        contentView.setText(content);
        confirmButton.setText(confirmText);
        contentView.setGravity(gravity);
    }

    public interface CommonTipListener
    {
        void onConfirm(@NonNull CommonTipDialog dialog);
    }
}
