/*
 * Shows a full-width dialog anchored at the bottom, with a text field capped at 50 characters and
 * a live count, and submits the text through AutoGreetRepository.addTextWord. While the dialog is
 * shown, it listens for soft-keyboard changes and moves the window up by the reported value.
 * dismiss hides the keyboard and removes that listener before closing. A successful submit
 * dismisses the dialog and then passes the returned bean to the listener.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.error2.Playable;
import app.error2.TransferCallback;

import service.ServiceLocator;
import com.uber.autodispose.android.ViewScopeProvider;
import com.blankj.utilcode.util.KeyboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GreetSettingAddTextDialog extends BaseDialog {
    /**
     * The limit is enforced by trimming in afterTextChanged and shown in the count as
     * length/limit.
     */
    private final int maxLength = 50;

    private EditText contentInput;
    private TextView countText;

    private TextAddListener listener;

    public GreetSettingAddTextDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        super.show();
        // Each keyboard change from here on moves the window through setWindowYOffset.
        KeyboardUtils.showSoftInput(contentInput);
        KeyboardUtils.registerSoftInputChangedListener(mActivity, this::setWindowYOffset);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through both the input view and the activity window, and the
        // change listener is removed before the dialog itself is dismissed.
        KeyboardUtils.hideSoftInput(contentInput);
        KeyboardUtils.hideSoftInput(mActivity.getWindow());
        KeyboardUtils.unregisterSoftInputChangedListener(mActivity.getWindow());
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_greet_setting_add_text;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        contentInput = (EditText) findViewById(R.id.et_content);
        countText = (TextView) findViewById(R.id.tv_count);
        Button addBtn = (Button) findViewById(R.id.btn_add);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // truncate input to the maximum length
                if (s.length() > maxLength) {
                    // Deleting here fires the watcher again; the second pass sees exactly 50
                    // characters and only updates the count. Example: pasting up to 62 characters
                    // removes positions 50 to 61 and shows 50/50.
                    s.delete(maxLength, s.length());
                }
                countText.setText(s.length() + "/" + maxLength);
            }
        });
        // Sets the initial count, because the watcher only runs on changes.
        countText.setText(contentInput.getText().length() + "/" + maxLength);
        addBtn.setOnClickListener(view -> onSubmitClick(addBtn, view));
    }

    /**
     * Empty text is refused with a message and nothing is sent. Otherwise the keyboard is hidden
     * and the window offset reset to 0 directly. The shared Playable is stopped until the request
     * ends in any way, and the request is disposed when the add button leaves the window.
     */
    private void onSubmitClick(Button v, View view) {
        if (contentInput.getText().length() == 0) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_greet_setting_add_text_empty);
            return;
        }
        KeyboardUtils.hideSoftInput(contentInput);
        setWindowYOffset(0);
        ServiceLocator.get(Playable.class).stop();
        AutoGreetRepository.getInstance().addTextWord(contentInput.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(ViewScopeProvider.from(v)))
                .subscribe(this::notifyTextAdded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void notifyTextAdded(TextsBean.TextBean textBean) {
        dismiss();
        if (listener != null) {
            listener.onTextAdded(this, textBean);
        }
    }

    public void setListener(TextAddListener listener) {
        this.listener = listener;
    }

    // moves the dialog window up by the given offset, e.g. the soft keyboard height
    private void setWindowYOffset(int offset) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Without layout attributes the window is left where it is.
        if (params != null) {
            // Negative offsets are clamped to 0.
            params.y = Math.max(0, offset);
            window.setAttributes(params);
        }
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public interface TextAddListener {
        void onTextAdded(GreetSettingAddTextDialog dialog, TextsBean.TextBean textBean);
    }

    /**
     * Runs the same submit path as the add button, including the empty check, for callers outside
     * the class.
     */
    public static void callSubmitClick(GreetSettingAddTextDialog dialog, Button button, View view) {
        dialog.onSubmitClick(button, view);
    }
}
