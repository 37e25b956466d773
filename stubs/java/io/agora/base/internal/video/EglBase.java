// Stand-in for the Agora RTC SDK (io.agora.base.internal.video): an EGL context holder. The
// stand-in opens no EGL display; a context only stands for the shared one.
package io.agora.base.internal.video;

public interface EglBase {

    interface Context {
        long getNativeEglContext();
    }

    Context getEglBaseContext();
}
