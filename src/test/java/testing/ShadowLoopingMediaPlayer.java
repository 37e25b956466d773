package testing;

import android.media.MediaPlayer;
import android.os.Handler;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's media player (ShadowMediaPlayer), with one fault mended: a looping player's restart schedules the
 * next playback event twice (in doStart, then again in the handler that ran the completion), so the events double
 * with every loop and a looping ring soon keeps the main looper busy for good. A start drops what is still pending.
 */
@Implements(MediaPlayer.class)
public class ShadowLoopingMediaPlayer extends ShadowMediaPlayer {
    @Override
    public void doStart() {
        ((Handler) ReflectionHelpers.getField(this, "handler")).removeMessages(1);
        super.doStart();
    }
}
