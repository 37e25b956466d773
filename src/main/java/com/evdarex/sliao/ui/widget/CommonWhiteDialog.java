/*
 * Two-button confirmation dialog on the white layout. The title, the content, both labels and the
 * cancel visibility each have a setter that stores the value and, once the views exist, also
 * updates them. onViewCreated binds the views, wires the buttons and copies every stored value in,
 * so setters called before creation still take effect. Taps go through the static onConfirmClick
 * and onCancelClick bridges to notifyConfirm and notifyCancel, which call the optional
 * CommonWhiteListener.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.dialog2.CommonWhiteConfirmClickListener;
import app.dialog2.CommonWhiteCancelClickListener;

public class CommonWhiteDialog extends BaseDialog
{
    public boolean buttonsHidden;
    @NonNull
    public String title;
    @Nullable
    public CharSequence content;
    @NonNull
    public String cancelText;
    @NonNull
    public String confirmText;
    @Nullable
    public TextView titleView;
    @Nullable
    public TextView contentView;
    @Nullable
    public Button cancelButton;
    @Nullable
    public Button confirmButton;
    public View bottomLine;
    @Nullable
    public CommonWhiteListener listener;

    public CommonWhiteDialog(@NonNull Activity activity)
    {
        super(activity);
        title = activity.getString(R.string.app_common_dialog_title);
        cancelText = activity.getString(R.string.app_common_cancel);
        confirmText = activity.getString(R.string.app_common_confirm);
    }

    public static void onConfirmClick(CommonWhiteDialog dialog, View view)
    {
        dialog.notifyConfirm(view);
    }

    public static void onCancelClick(CommonWhiteDialog dialog, View view)
    {
        dialog.notifyCancel(view);
    }

    /**
     * Hides cancel and the divider together, leaving confirm alone. The cancelButton null check
     * also covers bottomLine, because onViewCreated binds both in the same pass.
     */
    public void hideButtons()
    {
        buttonsHidden = true;
        if (cancelButton != null)
        {
            cancelButton.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses hideButtons, with the same handling before and after the views are created.
     */
    public void showButtons()
    {
        buttonsHidden = false;
        if (cancelButton != null)
        {
            cancelButton.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before creation the title is only stored, and onViewCreated shows it; after creation
     * tv_title is updated at once. The text setters below follow the same pattern.
     */
    public void setTitle(@NonNull String title)
    {
        this.title = title;
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }

    public void setCancelText(@NonNull String cancelText)
    {
        this.cancelText = cancelText;
        if (cancelButton != null)
        {
            cancelButton.setText(cancelText);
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

    /**
     * Takes a CharSequence, so spanned text keeps its spans, and its links become tappable through
     * the LinkMovementMethod set in onViewCreated; null shows empty text.
     */
    public void setContent(@Nullable CharSequence content)
    {
        this.content = content;
        if (contentView != null)
        {
            contentView.setText(content);
        }
    }

    private void notifyConfirm(@NonNull View v)
    {
        if (listener != null)
        {
            listener.onConfirm(this);
        }
    }

    /**
     * Ignores the view. Without a listener, cancel does nothing, and the dialog is not dismissed
     * here.
     */
    private void notifyCancel(@NonNull View v)
    {
        if (listener != null)
        {
            listener.onCancel(this);
        }
    }

    public void setListener(@Nullable CommonWhiteListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.app_dialog_common_white;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(savedInstanceState);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        bottomLine = findViewById(R.id.vw_bottom_line);
        cancelButton.setOnClickListener(new CommonWhiteCancelClickListener(this));
        confirmButton.setOnClickListener(new CommonWhiteConfirmClickListener(this));
        titleView.setText(title);
        contentView.setText(content);
        // ClickableSpans in the content only receive taps with this set; without it, links render
        // but do not react.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        // buttonsHidden may have been set by hideButtons or showButtons before creation; this
        // branch applies it now.
        if (buttonsHidden)
        {
            cancelButton.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
        else
        {
            cancelButton.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    public interface CommonWhiteListener
    {
        void onConfirm(@NonNull CommonWhiteDialog dialog);

        void onCancel(@NonNull CommonWhiteDialog dialog);
    }
}
