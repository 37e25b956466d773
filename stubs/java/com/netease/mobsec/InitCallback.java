// Stand-in for NetEase Yidun mobsec: result of WatchMan.init.
package com.netease.mobsec;

public interface InitCallback {
    void onResult(int code, String msg);
}
