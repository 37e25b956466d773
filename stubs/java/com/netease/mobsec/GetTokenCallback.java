// Stand-in for NetEase Yidun mobsec: result of WatchMan.getTokenAsync.
package com.netease.mobsec;

public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
