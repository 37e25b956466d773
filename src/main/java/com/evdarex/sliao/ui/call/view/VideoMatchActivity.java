/*
 * Match screen that uses the app_activity_video_match layout and the vw_status status bar id, and
 * binds the shared view fields for CallMatchActivity. Its match type still comes from the launch
 * bundle, not from this class.
 */
package com.evdarex.sliao.ui.call.view;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.xinuo.qiyu.R;

public class VideoMatchActivity extends CallMatchActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_video_match;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        // All fields are bound before super.onViewCreated, because the base class attaches click
        // listeners to them there.
        returnIV = findViewById(R.id.iv_return);
        avatarIV = findViewById(R.id.iv_avatar);
        matchStartBTN = findViewById(R.id.btn_match);
        matchCancelBTN = findViewById(R.id.btn_cancel_match);
        avatarApertureIV = findViewById(R.id.iv_avatar_aperture);
        stateTipIV = findViewById(R.id.tv_state_tip);
        stateTip2TV = findViewById(R.id.tv_state_tip2);
        super.onViewCreated(savedInstanceState);
    }
}
