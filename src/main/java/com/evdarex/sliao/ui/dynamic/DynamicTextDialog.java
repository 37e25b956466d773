/*
 * Shows a full-width input bar docked at the bottom of the screen, with no dimming, for writing a
 * reply. Its hint names the user being replied to when a name is given. Pressing Enter or the send
 * button passes the current text to the SendListener, together with the dialog itself so the
 * caller can dismiss it. While the dialog is started, keyboard height changes move the window up
 * so it sits just above the keyboard, and stopping it unregisters that listener and hides the
 * keyboard.
 */
package com.evdarex.sliao.ui.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.util2.NumberFormatter;
import com.blankj.utilcode.util.KeyboardUtils;

import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

public class DynamicTextDialog extends BaseDialog {
    public final String replyUserName;
    public EditText inputText;
    public Button sendButton;
    public SendListener listener;

    /**
     * replyUserName may be null or empty, which selects the generic reply hint instead of the
     * user-specific one.
     */
    public DynamicTextDialog(Activity activity, String replyUserName) {
        super(activity);
        this.replyUserName = replyUserName;
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_dynamic_text;
    }

    public interface SendListener {
        /**
         * Receives the raw, untrimmed text, which may be empty; the dialog does not check it or
         * dismiss itself.
         */
        void onSend(DynamicTextDialog dialog, String text);
    }

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public float getDimAmount() {
        return 0;
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.app_dialog_txt_animation;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        inputText = findViewById(R.id.et_modify_name);
        sendButton = findViewById(R.id.btn_speak_send);
        inputText.setOnFocusChangeListener(this::onFocusChanged);
        inputText.setOnKeyListener(this::onInputKey);
        sendButton.setOnClickListener(this::onSendClicked);
        // The user-specific hint fills the user's name into a format string resource.
        inputText.setHint(
                TextUtils.isEmpty(replyUserName)
                        ?
                        mActivity.getString(R.string.app_activity_dynamic_detail_reply_context_input)
                        :
                        NumberFormatter.format(getContext().getString(R.string.app_activity_dynamic_list_reply_user), replyUserName)


        );
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // Asks for the keyboard to stay visible whenever the input has focus, which pairs with
            // the focus request in onStart.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean onInputKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter sends the text, so one press calls the listener once
        // rather than twice.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onSend(this, inputText.getText().toString());
            }
        }
        // Returning false lets the EditText handle the key as usual, so Enter is not consumed.
        return false;
    }

    private void onSendClicked(View view) {
        if (listener != null) {
            listener.onSend(this, inputText.getText().toString());
        }
    }

    /**
     * Receives the keyboard height from the soft-input listener; with bottom gravity, y is the
     * distance from the bottom edge, so a 600 px keyboard lifts the dialog 600 px and a hidden
     * keyboard (0) puts it back. Negative values are clamped to 0.
     */
    public final void setWindowY(int y) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            return;
        }
        layoutParams.y = Math.max(0, y);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and unregistered in onStop, so the window follows the keyboard only
        // while the dialog is started.
        KeyboardUtils.registerSoftInputChangedListener(mActivity, this::setWindowY);
        inputText.requestFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardUtils.unregisterSoftInputChangedListener(mActivity.getWindow());
        KeyboardUtils.hideSoftInput(inputText);
    }
}
