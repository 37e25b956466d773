package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Base of the one-key login page styles: each style sets the auth page of the helper in
 * configAuthPage.
 */
public abstract class BaseUIConfig {
    /**
     * The auth page shown as a dialog in portrait (DialogPortConfig).
     */
    public static final int TYPE_DIALOG_PORT = 1;

    protected final Activity mActivity;
    protected final PhoneNumberAuthHelper mAuthHelper;
    protected int mScreenOrientation;
    protected int mScreenWidthDp;
    protected int mScreenHeightDp;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    /**
     * The style for type; TYPE_DIALOG_PORT is the only style and is used for every type.
     */
    public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        switch (type) {
            case TYPE_DIALOG_PORT:
            default:
                return new DialogPortConfig(activity, authHelper);
        }
    }

    /**
     * Keeps the auth page orientation (an ActivityInfo.SCREEN_ORIENTATION_* value) and the screen
     * size in dp for that orientation.
     */
    protected void updateScreenSize(int authPageScreenOrientation) {
        mScreenOrientation = authPageScreenOrientation;
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int widthDp = Math.round(dm.widthPixels / dm.density);
        int heightDp = Math.round(dm.heightPixels / dm.density);
        boolean landscape = authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        mScreenWidthDp = landscape ? Math.max(widthDp, heightDp) : Math.min(widthDp, heightDp);
        mScreenHeightDp = landscape ? Math.min(widthDp, heightDp) : Math.max(widthDp, heightDp);
    }

    /**
     * Sets the auth page: checkboxHidden hides the agreement box, privacyState is its checked
     * state.
     */
    public abstract void configAuthPage(boolean checkboxHidden, boolean privacyState);
}
