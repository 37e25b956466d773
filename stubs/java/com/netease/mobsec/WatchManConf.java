// Stand-in for NetEase Yidun mobsec (WatchMan anti-fraud SDK): the collection settings given to
// WatchMan.init. The stand-in collects nothing, it only keeps the values.
package com.netease.mobsec;

public class WatchManConf {
    private boolean collectApk;
    private boolean collectSensor;
    private String channel;

    public void setCollectApk(boolean collectApk) {
        this.collectApk = collectApk;
    }

    public void setCollectSensor(boolean collectSensor) {
        this.collectSensor = collectSensor;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
