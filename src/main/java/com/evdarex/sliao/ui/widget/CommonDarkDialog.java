/*
 * Two-button confirmation dialog on the dark layout. The constructor fills the title and button
 * labels from shared string resources, and the content is held in a field until onViewCreated
 * copies every stored value into the views. Taps pass through the static bridges to notifyConfirm
 * and notifyCancel, which report to the optional CommonDarkListener and leave dismissing to it.
 * buttonsHidden is read only in onViewCreated, so it must be set before that runs.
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

import app.dialog2.CommonDarkDialogCancelClick;
import app.dialog2.CommonDarkDialogConfirmClick;

public class CommonDarkDialog extends BaseDialog
{
    /**
     * When true, onViewCreated hides the cancel button and the bottom divider together, leaving
     * only confirm.
     */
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
    public CommonDarkListener listener;

    public CommonDarkDialog(@NonNull Activity activity)
    {
        super(activity);
        title = activity.getString(R.string.app_common_dialog_title);
        cancelText = activity.getString(R.string.app_common_cancel);
        confirmText = activity.getString(R.string.app_common_confirm);
    }

    public static void onCancelClick(CommonDarkDialog dialog, View view)
    {
        dialog.notifyCancel(view);
    }

    public static void onConfirmClick(CommonDarkDialog dialog, View view)
    {
        dialog.notifyConfirm(view);
    }

    /**
     * Before the views exist the text is only stored, and onViewCreated applies it; afterwards it
     * also updates the view at once. Null shows empty text.
     */
    public void setContent(@Nullable CharSequence content)
    {
        this.content = content;
        if (contentView != null)
        {
            contentView.setText(content);
        }
    }

    /**
     * The view argument is unused; with a null listener the tap has no effect.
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

    public void setListener(@Nullable CommonDarkListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.app_dialog_common_dark;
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
        cancelButton.setOnClickListener(new CommonDarkDialogCancelClick(this));
        confirmButton.setOnClickListener(new CommonDarkDialogConfirmClick(this));
        titleView.setText(title);
        contentView.setText(content);
        // Lets ClickableSpan links inside a spanned content respond to taps; plain strings are
        // unaffected.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        // Both branches set visibility explicitly, so the result never depends on the layout's
        // defaults.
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

    public interface CommonDarkListener
    {
        void onConfirm(@NonNull CommonDarkDialog dialog);

        void onCancel(@NonNull CommonDarkDialog dialog);
    }
}
