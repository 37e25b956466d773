/*
 * Confirmation dialog with an extra agree toggle whose state is persisted. Ticking it writes a
 * next-day timestamp under giftTodayNotTips in a private preferences file, and unticking writes 0.
 * onViewCreated binds the views, wires the icon, cancel and confirm listeners, and copies the
 * title, content and labels in, as CommonDarkDialog does. Icon taps reach toggleAgreed through
 * onAgreeClick, and setAgreed is the one place that changes agreed, the icon image and the stored
 * value together.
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

import app.dialog2.CommonGiftSendAgreeClick;
import app.dialog2.CommonGiftSendCancelClick;
import app.dialog2.CommonGiftSendConfirmClick;
import app.util.ImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CommonGiftSendDialog extends BaseDialog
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
    public CommonGiftSendListener listener;

    /**
     * Kept in step with the icon and the stored timestamp by setAgreed; writing the field directly
     * would bypass both.
     */
    public boolean agreed = false;
    public ImageView agreeIcon;

    public CommonGiftSendDialog(@NonNull Activity activity)
    {
        super(activity);
        title = activity.getString(R.string.app_common_dialog_title);
        cancelText = activity.getString(R.string.app_common_cancel);
        confirmText = activity.getString(R.string.app_common_confirm);
    }

    public static void onAgreeClick(CommonGiftSendDialog dialog, View view)
    {
        dialog.toggleAgreed(view);
    }

    public static void onCancelClick(CommonGiftSendDialog dialog, View view)
    {
        dialog.notifyCancel(view);
    }

    public static void onConfirmClick(CommonGiftSendDialog dialog, View view)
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
     * Only notifies: the agreed state is not checked before onConfirm is called.
     */
    private void notifyConfirm(@NonNull View v)
    {
        if (listener != null)
        {
            listener.onConfirm(this);
        }
    }

    /**
     * Flips the current state, so a second tap returns to unticked and writes 0 again.
     */
    private  void toggleAgreed(@NonNull  View view)
    {
        setAgreed(!agreed);
    }


    private void notifyCancel(@NonNull View v)
    {
        if (listener != null)
        {
            listener.onCancel(this);
        }
    }

    public void setListener(@Nullable CommonGiftSendListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.app_dialog_common_gift_send_tips;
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
        agreeIcon.setOnClickListener(new CommonGiftSendAgreeClick(this));
        // Because agreed already starts false, this call returns at the early exit. It neither
        // loads an icon nor touches preferences, so a previously stored timestamp survives opening
        // the dialog and the icon stays as inflated.
        setAgreed(false);
        cancelButton.setOnClickListener(new CommonGiftSendCancelClick(this));
        confirmButton.setOnClickListener(new CommonGiftSendConfirmClick(this));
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
        // Repeated calls with the same value do nothing, so there is no redundant image load or
        // preference write.
        if (this.agreed == agreed)
        {
            return;
        }
        this.agreed = agreed;
        ImageLoader.getInstance()
                .loadResource(getContext(), agreed ? R.mipmap.app_login_is_agree_ok_start : R.mipmap.app_login_is_agree_no_start, agreeIcon, null);
        // save gift tips dialog prefs
        SharedPreferences prefs = getActivity().getSharedPreferences("giftTodayNotTips", Context.MODE_PRIVATE);
        SharedPreferences.Editor preEditor = prefs.edit();
        // The stored long is epoch milliseconds; 0 is the cleared state written when the box is
        // unticked.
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
            // Example: ticking at 14:37:05.250 local time gives 14:00:00.000 on the following day.
            // The hour is kept, and adding to DAY_OF_MONTH rolls over the ends of months and
            // years.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            preEditor.putLong("giftTodayNotTips", calendar.getTime().getTime());
        }
        else
        {
            preEditor.putLong("giftTodayNotTips", 0);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the UI thread does not block on file I/O.
        preEditor.apply();
    }

    public interface CommonGiftSendListener
    {
        void onConfirm(@NonNull CommonGiftSendDialog dialog);

        void onCancel(@NonNull CommonGiftSendDialog dialog);
    }
}
