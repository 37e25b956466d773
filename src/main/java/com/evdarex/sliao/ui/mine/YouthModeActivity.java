/*
 * Asks for a code to close youth mode. The next button is enabled once the code input completes,
 * and a click passes the code to CommonRepository.closeTeen. A true result opens the main screen
 * and a false one shows a failure message. The back key is ignored, so back cannot leave this
 * screen.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.navigation.ActivityNavigator;
import app.error2.TransferCallback;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.view.VerificationCodeEditText;
import com.xinuo.qiyu.R;


import service.ServiceLocator;

import java.util.Objects;

public class YouthModeActivity extends BaseActivity {
    public VerificationCodeEditText codeEditText;
    public Button nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_youth_mode;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        codeEditText = findViewById(R.id.vet_code);
        nextButton = findViewById(R.id.btn_next);
        // Masks the entered digits.
        codeEditText.setPassWord(true);
        codeEditText.setOnVerificationCodeChangedListener(new VerificationCodeEditText.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // Dropping below four characters disables the button again; only onInputCompleted
                // enables it.
                if (s.length() < 4) {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                }
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.app_new_btn_bg);
            }
        });
        nextButton.setOnClickListener(v -> forwardNextClick(v));
    }

    private void forwardNextClick(View v) {
        // closeTeen returns its result directly, so this runs on the click's thread with no
        // subscription.
        boolean close = CommonRepository.getInstance()
                .closeTeen(Objects.requireNonNull(codeEditText.getText()).toString());
        if (close) {
            ActivityNavigator.getInstance().openMainAfterLogin(this, false);
        } else {
            ServiceLocator.bootstrap(TransferCallback.class)
                    .onState(R.string.app_teen_close_failed);
        }
    }

    // Back press is ignored on this screen
    @Override
    public void onBackPressed() {

    }

    /**
     * Static entry point that delegates to the private instance handler.
     */
    public static void forwardNextClick(YouthModeActivity activity, View view) {
        activity.forwardNextClick(view);
    }
}
