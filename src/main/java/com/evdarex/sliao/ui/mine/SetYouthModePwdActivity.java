/*
 * Enters or confirms a youth-mode password, depending on mType, which is read from the launch
 * bundle built by createBundle or from saved state. With type 0, the entered code is passed to
 * ActivityNavigator.openSetYouthModePwd. With any other type, the code is masked and compared with
 * mPassword; only a match that CommonRepository.openTeen accepts opens youth mode. The next button
 * is enabled when the code view reports its input complete, and disabled again whenever the
 * content drops below four characters.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.view.VerificationCodeEditText;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import app.navigation.ActivityNavigator;

import app.error2.TransferCallback;


import java.util.Objects;

public class SetYouthModePwdActivity extends BaseActivity {
    /**
     * Both keys are prefixed with the class name so they stay distinct from other extras in the
     * same bundle.
     */
    public static final String TYPE_KEY = SetYouthModePwdActivity.class.getName() + ".type";
    public static final String PASSWORD_KEY = SetYouthModePwdActivity.class.getName() + ".password";

    public CustomActionBar mActionBar;
    public VerificationCodeEditText mCodeView;
    public TextView mConfirmContentView;
    public Button mNextButton;

    public int mType;
    public String mPassword;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_set_youth_mode_pwd;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    public static Bundle createBundle(int type, String password) {
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putString(PASSWORD_KEY, password);
        return args;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // Saved state is used first so that mType and mPassword survive recreation. On a fresh
        // start the intent extras must be present, because a null bundle here would throw on
        // getInt.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        mType = savedInstanceState.getInt(TYPE_KEY);
        mPassword = savedInstanceState.getString(PASSWORD_KEY);
    }

    /**
     * Writes back the same two keys that initBeforeView reads, so the restore path finds them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE_KEY, mType);
        outState.putString(PASSWORD_KEY, mPassword);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionBar = findViewById(R.id.actionbar);
        mCodeView = findViewById(R.id.vet_code);
        mNextButton = findViewById(R.id.btn_next);
        mConfirmContentView = findViewById(R.id.tv_confirm_content);

        // Type 0 keeps the code readable and hides the confirm hint; any other value switches to
        // masked input and shows the hint.
        if (mType == 0) {
            mNextButton.setText(R.string.app_mine_setting_youth_mode_next);
            mConfirmContentView.setVisibility(View.INVISIBLE);
            mActionBar.setStyle(getString(R.string.app_teen_pwd_title));
        } else {
            mNextButton.setText(R.string.app_mine_setting_youth_mode_open);
            mCodeView.setPassWord(true);
            mConfirmContentView.setVisibility(View.VISIBLE);
            mActionBar.setStyle(getString(R.string.app_teen_confirm_pwd));
        }

        mCodeView.setOnVerificationCodeChangedListener(new VerificationCodeEditText.OnVerificationCodeChangedListener() {
            @Override
            public void onInputCompleted(CharSequence content) {
                mNextButton.setEnabled(true);
                mNextButton.setBackgroundResource(R.drawable.app_new_btn_bg);
            }

            @Override
            public void onVerCodeChanged(CharSequence content, int start, int before, int count) {
                // For example, deleting one character from a complete four-character code gives
                // length 3 and disables the button. Only onInputCompleted enables it again.
                if (content.length() < 4) {
                    mNextButton.setEnabled(false);
                    mNextButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                }
            }
        });
        mNextButton.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        if (mType == 0) {
            ActivityNavigator.getInstance().openSetYouthModePwd(this, Objects.requireNonNull(mCodeView.getText()).toString());
        } else {
            // In confirm mode mPassword must be non-null. A mismatch and an openTeen failure show
            // different messages.
            if (mPassword.equals(Objects.requireNonNull(mCodeView.getText()).toString())) {
                if (CommonRepository.getInstance().openTeen(mPassword)) {
                    ActivityNavigator.getInstance().openYouthMode(this);
                } else {
                    ServiceLocator.get(TransferCallback.class).onState(R.string.app_teen_open_failed);
                }
            } else {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_teen_password_confirm_failed);
            }
        }
    }

    /**
     * Static forwarder that runs the same next-button logic on the given activity, for callers
     * that cannot reach the private method.
     */
    public static void onNextClick(SetYouthModePwdActivity activity, View view) {
        activity.onNextClick(view);
    }
}
