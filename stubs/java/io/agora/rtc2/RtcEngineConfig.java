// Stand-in for the Agora RTC SDK (io.agora.rtc2): what RtcEngine.create is given.
package io.agora.rtc2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
    public String mNativeLibPath;
    public List<String> mExtensionList = new ArrayList<>();

    public void addExtension(String providerName) {
        mExtensionList.add(providerName);
    }
}
