/*
 * Confirmation dialog whose agree toggle records a next-day timestamp in the tieTodayNotTips
 * preferences file, or 0 when unticked. The constructor loads the title and button labels from
 * string resources; onViewCreated then binds the views, wires the agree icon and both buttons, and
 * pushes the stored text into them. Icon taps go through onAgreeClick to toggleAgreed, and button
 * taps go through the other static bridges to the optional CommonTieListener. showButtons can
 * restore the cancel button at any point, but setting buttonsHidden directly only takes effect in
 * onViewCreated.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.dialog2.CommonTieAgreeClickListener;
import app.dialog2.CommonTieCancelClickListener;
import app.dialog2.CommonTieConfirmClickListener;
import app.util.ImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Same flow as CommonGiftSendDialog, but with its own title resource, layout and prefs key.
 */
public class CommonTieDialog extends BaseDialog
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
    public CommonTieListener listener;

    /**
     * Changed in this class only through setAgreed, which keeps the icon image and the stored
     * timestamp in step with it.
     */
    public boolean agreed = false;
    public ImageView agreeIcon;

    public CommonTieDialog(@NonNull Activity activity)
    {
        super(activity);
        title = activity.getString(R.string.app_common_tie_dialog_title);
        cancelText = activity.getString(R.string.app_common_cancel);
        confirmText = activity.getString(R.string.app_common_confirm);
    }

    public static void onAgreeClick(CommonTieDialog dialog, View view)
    {
        dialog.toggleAgreed(view);
    }

    public static void onCancelClick(CommonTieDialog dialog, View view)
    {
        dialog.notifyCancel(view);
    }

    public static void onConfirmClick(CommonTieDialog dialog, View view)
    {
        dialog.notifyConfirm(view);
    }

    public void setContent(@Nullable CharSequence content)
    {
        this.content = content;
        if (contentView != null)
        {
            contentView.setText(content);
        }
    }

    /**
     * Before onViewCreated only the flag changes, and the views pick it up when created. After
     * that, the cancelButton check also covers bottomLine, because onViewCreated binds both in the
     * same pass.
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

    private void notifyCancel(@NonNull View v)
    {
        if (listener != null)
        {
            listener.onCancel(this);
        }
    }

    /**
     * Inverts agreed through setAgreed, so the icon and the preference update in one step.
     */
    private  void toggleAgreed(@NonNull  View view)
    {
        setAgreed(!agreed);
    }


    /**
     * The clicked view is ignored, and confirm is reported whether or not the box is ticked.
     */
    private void notifyConfirm(@NonNull View v)
    {
        if (listener != null)
        {
            listener.onConfirm(this);
        }
    }

    public void setListener(@Nullable CommonTieListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.app_dialog_common_tie_tips;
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
        agreeIcon = findViewById(R.id.iv_is_agree);
        agreeIcon.setOnClickListener(new CommonTieAgreeClickListener(this));
        // Does nothing on a new dialog: agreed is already false, so setAgreed returns early
        // without loading the unticked icon or clearing the tieTodayNotTips value.
        setAgreed(false);
        cancelButton.setOnClickListener(new CommonTieCancelClickListener(this));
        confirmButton.setOnClickListener(new CommonTieConfirmClickListener(this));
        titleView.setText(title);
        contentView.setText(content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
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

    public final void setAgreed(boolean agreed)
    {
        // Calls with the same value return here, so the image load and preference write happen
        // only on a real change.
        if (this.agreed == agreed)
        {
            return;
        }
        this.agreed = agreed;
        ImageLoader.getInstance()
                .loadResource(getContext(), agreed ? R.mipmap.app_login_is_agree_ok_start : R.mipmap.app_login_is_agree_no_start, agreeIcon, null);
        // save tie tips dialog prefs
        SharedPreferences prefs = getActivity().getSharedPreferences("tieTodayNotTips", Context.MODE_PRIVATE);
        SharedPreferences.Editor preEditor = prefs.edit();
        // The stored long is epoch milliseconds; the hour truncation below is done in the default
        // time zone.
        if (agreed == true)
        {
            // same hour on the next day, with minutes, seconds and milliseconds cleared
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());
            Date today = new Date();
            calendar.setTime(today);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: a tick at 09:58:41.007 stores 09:00:00.000 on the next day, about 23 hours
            // ahead. Adding to DAY_OF_MONTH keeps that wall-clock hour across the ends of months.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            preEditor.putLong("tieTodayNotTips", calendar.getTime().getTime());
        }
        else
        {
            preEditor.putLong("tieTodayNotTips", 0);
        }
        // apply queues the disk write in the background; other readers of this preferences file in
        // the same process see the new value at once.
        preEditor.apply();
    }

    public interface CommonTieListener
    {
        void onConfirm(@NonNull CommonTieDialog dialog);

        void onCancel(@NonNull CommonTieDialog dialog);
    }
}
