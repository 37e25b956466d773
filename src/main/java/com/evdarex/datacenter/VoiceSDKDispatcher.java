/*
 * Static entry points, one per voice event, each take an IVoiceSDK.VoiceSDKListener plus that
 * event's data. Every body is empty, so a call neither reaches the listener nor changes any state,
 * and no call order is required.
 */
package com.evdarex.datacenter;

import java.util.List;

public abstract class VoiceSDKDispatcher {
    public static void notifyPairChanged(IVoiceSDK.VoiceSDKListener listener, int userId, int groupId) {

    }

    /**
     * The list is a raw List, so no element type is checked here.
     */
    public static void notifyListChanged(IVoiceSDK.VoiceSDKListener listener, List list) {

    }

    public static void notifyStarted(IVoiceSDK.VoiceSDKListener listener) {

    }

    public static void notifyStopped(IVoiceSDK.VoiceSDKListener listener) {

    }

    public static void notifyPairUpdated(IVoiceSDK.VoiceSDKListener listener, int userId, int groupId) {

    }

    public static void notifyPairReset(IVoiceSDK.VoiceSDKListener listener, int userId, int groupId) {

    }

    public static void notifyReset(IVoiceSDK.VoiceSDKListener listener) {

    }

    public static void notifyCodeReceived(IVoiceSDK.VoiceSDKListener listener, int code) {

    }

}
