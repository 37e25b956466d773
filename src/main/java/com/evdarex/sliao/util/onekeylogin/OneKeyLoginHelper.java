/*
 * Keeps one shared wrapper around the phone-number auth SDK helper. init creates that helper with
 * a token listener, passes it the SDK key info and starts an environment check, whose result comes
 * back through the listener. A failure clears the availability flag. A success with the expected
 * code starts pre-fetching the login page with a 5000 timeout. isAvailable reports the flag, so it
 * should be read only after init has run.
 */
package com.evdarex.sliao.util.onekeylogin;

import com.blankj.utilcode.util.Utils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class OneKeyLoginHelper {
    private static OneKeyLoginHelper sInstance;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Starts true, so callers see the feature as available until a failure arrives, and nothing
     * here sets it back to true.
     */
    private boolean isAvailable=true;

    private OneKeyLoginHelper(){}

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static OneKeyLoginHelper getInstance(){
        if (sInstance==null){
            sInstance=new OneKeyLoginHelper();
        }
        return sInstance;
    }

    public void init(String authSdkInfo){
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(Utils.getApp(), new TokenResultListener() {
            @Override
            public void onTokenFailed(String s) {
                isAvailable=false;
            }

            @Override
            public void onTokenSuccess(String tokenJson) {
                try {
                    // A parsing error falls through to the catch below, which only prints the
                    // trace and leaves the flag unchanged.
                    TokenRet ret = TokenRet.fromJson(tokenJson);

                    // Environment check passed: pre-fetch the login page
                    if ("600024".equals(ret.getCode())) {
                        // Both callbacks are empty, so whether pre-fetching succeeds or fails has
                        // no effect here.
                        mPhoneNumberAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
                            @Override
                            public void onTokenSuccess(String vendor) {
                            }

                            @Override
                            public void onTokenFailed(String vendor, String result) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mPhoneNumberAuthHelper.setAuthSDKInfo(authSdkInfo);
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    public boolean isAvailable(){
        return isAvailable;
    }
}
