// Stand-in for Google WebRTC (org.webrtc): EGL context types and config. The stand-in creates no
// EGL context; renderers draw with a Canvas instead.
package org.webrtc;

public interface EglBase {
    int EGL_RECORDABLE_ANDROID = 0x3142;
    int[] CONFIG_RGBA = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3021, 8, 0x3040, 4, 0x3038};

    interface Context {
        long getNativeEglContext();
    }

    /** A new EGL base; the stand-in's context has no native EGL context (0). */
    static EglBase create() {
        return new EglBase() {
            private final Context context = () -> 0L;

            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
