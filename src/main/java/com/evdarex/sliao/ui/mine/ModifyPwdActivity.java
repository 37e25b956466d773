/*
 * Lets the signed-in user change their password by entering the old one, a new one and the new one
 * again, then sending old and new to SelfRepository.updatePassword. Any edit in the three fields
 * triggers updateConfirmButton, which recolours the confirm button and sets whether it is
 * clickable. A click on the button runs isInputValid, which reports the first failing rule before
 * anything is sent. Each field has an eye icon that flips its own visibility flag and switches
 * between masked and plain text. All clicks go through ClickThrottle, and a successful update
 * shows a message and closes the screen.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.InputValidator;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ClickThrottle;
import app.util.ImageLoader;
import app.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import service.ServiceLocator;

import app.error2.TransferCallback;

import strings.StringUtils;

public class ModifyPwdActivity extends BaseActivity implements ThrottleClickListener {

    public CustomActionBar actionBar;
    public EditText oldPwdInput;
    public EditText newPwdInput;
    public EditText confirmPwdInput;
    public ImageView oldPwdToggle;
    public ImageView newPwdToggle;
    public ImageView confirmPwdToggle;
    public Button confirmButton;

    /**
     * The flags are flipped before being applied, so a first tap masks the old field (true to
     * false) but reveals the new and confirm fields (false to true).
     */
    public boolean oldPwdVisible = true;
    public boolean newPwdVisible;
    public boolean confirmPwdVisible;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_modify_pwd;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        oldPwdInput = findViewById(R.id.et_oldpwd);
        newPwdInput = findViewById(R.id.et_newpwd);
        confirmPwdInput = findViewById(R.id.et_confirm_newpwd);
        oldPwdToggle = findViewById(R.id.iv_oldpwd);
        newPwdToggle = findViewById(R.id.iv_newpwd);
        confirmPwdToggle = findViewById(R.id.iv_confirm_newpwd);
        confirmButton = findViewById(R.id.btn_confirm);

        // The activity is the listener for all four views; onThrottleClick tells them apart by
        // view id.
        oldPwdToggle.setOnClickListener(this); // bind click listeners
        newPwdToggle.setOnClickListener(this);
        confirmPwdToggle.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        actionBar.setStyle(getString(R.string.app_mine_modify_pwd_title));
        // The same watcher is added to all three fields because the button state depends on all of
        // them together.
        oldPwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton(); // check button state
            }
        });

        newPwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton(); // check button state
            }
        });

        confirmPwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton(); // check button state
            }
        });

    }

    @Override
    public int getThrottleTime() {
        // Throttle interval taken from ClickThrottle's default for this activity.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // Raw clicks are passed to ClickThrottle.throttleClick; the per-view handling lives in
        // onThrottleClick.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
        // Ids are compared with if/else rather than switch, which works whether or not resource
        // ids are compile-time constants.
        final int id = v.getId();
        if (id == R.id.iv_oldpwd) {
            oldPwdVisible = !oldPwdVisible; // toggle old pwd visibility
            togglePasswordVisibility(oldPwdVisible, oldPwdInput, oldPwdToggle);
        } else if (id == R.id.iv_newpwd) {
            newPwdVisible = !newPwdVisible; // toggle new pwd visibility
            togglePasswordVisibility(newPwdVisible, newPwdInput, newPwdToggle);
        } else if (id == R.id.iv_confirm_newpwd) {
            confirmPwdVisible = !confirmPwdVisible; // toggle confirm pwd visibility
            togglePasswordVisibility(confirmPwdVisible, confirmPwdInput, confirmPwdToggle);
        } else if (id == R.id.btn_confirm) {
            // The button is clickable only when the old field is non-empty and the other two pass
            // isValidPassword. The full
            // check still runs so the first failing rule is shown as a message.
            if (isInputValid()) { // validate before submit
                submitPassword();
            }
        }
    }

    public final boolean isInputValid() { // validate all inputs
        // All three values are trimmed, so leading and trailing spaces are neither validated nor
        // sent.
        final String oldPwd = oldPwdInput.getText().toString().trim();
        final String newPwd = newPwdInput.getText().toString().trim();
        final String confirmNewPwd = confirmPwdInput.getText().toString().trim();

        // Checks run in this order and only the first failure's message is shown: old empty, new
        // empty, new fails isValidPassword, then confirm differs from new.
        if (StringUtils.isEmpty(oldPwd)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_modify_pwd_input_oldpwd);
            return false;
        } else if (StringUtils.isEmpty(newPwd)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_modify_pwd_input_newpwd);
            return false;
        } else if(!InputValidator.isValidPassword(newPwd)){
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_modify_pwd_input_limit);
            return false;
        } else if (!StringUtils.equals(newPwd, confirmNewPwd)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_modify_pwd_input_err);
            return false;
        } else {
            return true;
        }
    }

    public final void submitPassword() { // submit new password
        final String oldPwd = oldPwdInput.getText().toString().trim();
        // The confirm text is sent as the new password; after isInputValid it equals the trimmed
        // new text.
        final String newPwd = confirmPwdInput.getText().toString().trim();

        // Sends the trimmed old and new passwords; failures go to TransferCallback.onError.
        SelfRepository.getInstance().updatePassword(oldPwd, newPwd) // api call
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onPasswordUpdated, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onPasswordUpdated(Boolean success) { // update result
        // A false result leaves the screen open and shows no message.
        if (success) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_modify_pwd_success);
            finish();
        }
    }

    public final void updateConfirmButton() { // enable/disable confirm button
        // Unlike isInputValid, this does not check that new and confirm match, so the button can
        // be enabled while they differ.
        final boolean allValid = !StringUtils.isEmpty(oldPwdInput.getText().toString().trim()) &&
                InputValidator.isValidPassword(newPwdInput.getText().toString().trim()) &&
                InputValidator.isValidPassword(confirmPwdInput.getText().toString().trim());

        if (allValid) {
            // The background marks the enabled or disabled state; setClickable is what allows or
            // blocks the click.
            confirmButton.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
            confirmButton.setClickable(false);
        }
    }

    /**
     * A true flag shows plain text with the open-eye icon, and false masks the text with the
     * closed-eye icon.
     */
    public void togglePasswordVisibility(boolean visible, EditText input, ImageView toggle) {
        if (visible) {
            ImageLoader.getInstance().loadResource(this, R.mipmap.app_modify_pwd_visible, toggle, null);
            input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ImageLoader.getInstance().loadResource(this, R.mipmap.app_modify_pwd_invisible, toggle, null);
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor to the end of the text after the transformation change so typing
        // continues after the last character.
        input.setSelection(input.getText().toString().length());
    }

}
