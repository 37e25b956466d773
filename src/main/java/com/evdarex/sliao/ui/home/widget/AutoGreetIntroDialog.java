/*
 * An intro dialog with two actions: the settings icon closes it and opens the greeting settings
 * screen on the current top activity, and the OK button only closes it.
 */
package com.evdarex.sliao.ui.home.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.navigation.ActivityNavigator;

public class AutoGreetIntroDialog extends BaseDialog {
    public AutoGreetIntroDialog(Activity context) {
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_auto_greet_intro;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        View settingIcon = findViewById(R.id.iv_setting);
        View okBtn = findViewById(R.id.btn_ok);
        settingIcon.setOnClickListener(this::onSettingClick);
        okBtn.setOnClickListener(this::onCloseClick);
    }
    /**
     * The dialog is dismissed first, and navigation uses the top activity rather than the dialog's
     * own context.
     */
    private void onSettingClick(View v) {
        dismiss();
        ActivityNavigator.getInstance()
                .openGreetSetting(ActivityUtils.getTopActivity());
    }
    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Static entry points that run the same handlers as the view clicks, for callers holding only
     * the dialog.
     */
    public static void forwardSettingClick(AutoGreetIntroDialog dialog, View view) {
        dialog.onSettingClick(view);
    }

    public static void forwardCloseClick(AutoGreetIntroDialog dialog, View view) {
        dialog.onCloseClick(view);
    }
}
