// Stand-in for the Agora RTC SDK (io.agora.rtc2.gl): the process-wide root EGL context that the
// engine and the app's renderers share. The stand-in creates no GL context, so the root context is
// an empty handle (native context 0).
package io.agora.rtc2.gl;

import io.agora.base.internal.video.EglBase;

public class EglBaseProvider {
    private static EglBaseProvider instance;
    private final EglBase rootEglBase;

    private EglBaseProvider() {
        final EglBase.Context context = () -> 0L;
        rootEglBase = () -> context;
    }

    public static synchronized EglBaseProvider instance() {
        if (instance == null) {
            instance = new EglBaseProvider();
        }
        return instance;
    }

    public EglBase getRootEglBase() {
        return rootEglBase;
    }
}
