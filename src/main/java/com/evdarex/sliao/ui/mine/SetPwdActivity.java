/*
 * Lets the user set a password by typing it twice, with a show/hide toggle on each field. Text
 * watchers on both fields call updateButtonState, so the confirm button is enabled only while both
 * trimmed fields are non-empty. A throttled tap on that button runs checkDataVerification and,
 * only if it passes, setPassword, which sends the trimmed first field to SelfRepository and
 * finishes the activity on a true result. The two visibility flags keep each toggle's state
 * between taps; they are flipped before updatePwdShowUI applies them.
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

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.InputValidator;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ClickThrottle;
import app.util.ImageLoader;
import app.util.ThrottleClickListener;

import text.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import service.ServiceLocator;

import app.error2.TransferCallback;


public class SetPwdActivity extends BaseActivity implements ThrottleClickListener {
    public EditText mInputPwdEdit;
    public ImageView mPwdVisibleImg;
    public EditText mConfirmPwdEdit;
    public ImageView mConfirmVisibleImg;
    public Button mConfirmBtn;
    public CustomActionBar mActionBar;

    /**
     * Both flags start false and are changed only in onThrottleClick; each holds the state last
     * applied to its own field by updatePwdShowUI.
     */
    public boolean mSetPswVisibility;
    public boolean mConfirmPswVisibility;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_set_pwd;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionBar = findViewById(R.id.actionbar);
        mInputPwdEdit = findViewById(R.id.et_set_pwd);
        mPwdVisibleImg = findViewById(R.id.iv_set_pwd);
        mConfirmPwdEdit = findViewById(R.id.et_confirm_pwd);
        mConfirmVisibleImg = findViewById(R.id.iv_confirm_pwd);
        mConfirmBtn = findViewById(R.id.btn_confirm);

        // All three clickable views share this activity as listener, and onThrottleClick tells
        // them apart by view id.
        mPwdVisibleImg.setOnClickListener(this);
        mConfirmVisibleImg.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mActionBar.setStyle(getString(R.string.app_mine_set_pwd_title));

        // Both watchers act only after each edit and re-evaluate the button from the current text
        // of both fields, so editing either field can enable or disable it.
        mInputPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        mConfirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
    }


    /**
     * When visible is true it shows the plain text through HideReturnsTransformationMethod with
     * the visible icon; otherwise it masks the text with PasswordTransformationMethod and the
     * invisible icon.
     */
    public void updatePwdShowUI(boolean visible, EditText editText, ImageView imageView) {
        if (visible) {
            ImageLoader.getInstance().loadResource(this, R.mipmap.app_modify_pwd_visible, imageView, null);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ImageLoader.getInstance().loadResource(this, R.mipmap.app_modify_pwd_invisible, imageView, null);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor to the end of the current text once the transformation has been
        // swapped, so typing continues after the last character.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * The checks run in a fixed order and stop at the first failure: empty, then InputValidator
     * format, then equality. A failure reports its message through TransferCallback.onState and
     * returns false. Both values are trimmed, so " abc1 " and "abc1" count as matching. A blank
     * confirm field fails only at the equality step.
     */
    public final boolean checkDataVerification() {
        String pwd = mInputPwdEdit.getText().toString().trim();
        String confirmPwd = mConfirmPwdEdit.getText().toString().trim();
        // 新密不能为空
        if (StringUtils.isEmpty(pwd)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_set_pwd_input_pwd);
            return false;
        }
        // 验证新密码 格式
        if (!InputValidator.isValidPassword(pwd)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_modify_pwd_input_limit);
            return false;
        }

        // 验证新密码 一致
        if (!StringUtils.equals(pwd, confirmPwd)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_modify_pwd_input_err);
            return false;
        }
        return true;
    }

    /**
     * Re-reads and trims the first field instead of taking a value from checkDataVerification, so
     * it sends the text present at tap time. Results are observed on the main thread, and the
     * subscription is tied to this activity's lifecycle through AutoDispose. Errors go to
     * TransferCallback.onError.
     */
    public final void setPassword() {
        String pwd = mInputPwdEdit.getText().toString().trim();

        SelfRepository.getInstance().setPassword(pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::setPasswordSuccess, ServiceLocator.get(TransferCallback.class)::onError);

    }

    /**
     * A false result leaves the screen open and shows no message.
     */
    private void setPasswordSuccess(Boolean success) {
        if (success) {
            finish();
        }
    }

    /**
     * Only emptiness after trimming is checked here, so a field holding only spaces keeps the
     * button disabled; format and match are left to checkDataVerification. The enabled state and
     * the background are always set together, so the two stay consistent.
     */
    public final void updateButtonState() {
        String pwd = mInputPwdEdit.getText().toString().trim();
        String confirmPwd = mConfirmPwdEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(pwd) && !StringUtils.isEmpty(confirmPwd)) {
            mConfirmBtn.setEnabled(true);
            mConfirmBtn.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
        } else {
            mConfirmBtn.setEnabled(false);
            mConfirmBtn.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }

    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    /**
     * Taps pass through ClickThrottle, which uses getThrottleTime; the actual handling happens in
     * onThrottleClick.
     */
    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public void onThrottleClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.iv_set_pwd) {
            // Flip the flag first, then apply it, so the field and icon show the new state.
            mSetPswVisibility = !mSetPswVisibility;
            updatePwdShowUI(mSetPswVisibility, mInputPwdEdit, mPwdVisibleImg);
        } else if (viewId == R.id.iv_confirm_pwd) {
            mConfirmPswVisibility = !mConfirmPswVisibility;
            updatePwdShowUI(mConfirmPswVisibility, mConfirmPwdEdit, mConfirmVisibleImg);
        } else if (viewId == R.id.btn_confirm && checkDataVerification()) {
            setPassword();
        }
    }
}
