// Stand-in for Aliyun number auth (one-key login): result of pre-fetching the login page.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
