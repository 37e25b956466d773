// Stand-in for Aliyun number auth (one-key login): receives token and environment-check results.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
