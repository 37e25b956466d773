// Stand-in for android-gif-drawable (pl.droidsonroids.gif). The stand-in decodes no animation: a
// GifDrawable is a still bitmap (the first frame), so start/stop only keep the running state and
// seeking goes back to that one frame.
package pl.droidsonroids.gif;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private boolean running;

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** A still has one frame, so every position shows it. */
    public void seekTo(int position) {
        invalidateSelf();
    }
}
