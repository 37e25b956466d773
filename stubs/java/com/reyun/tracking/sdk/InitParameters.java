// Stand-in for the Reyun TrackingIO SDK (com.reyun.tracking): the parameters handed to
// Tracking.initWithKeyAndChannelId.
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
}
