// Stand-in for the Aliyun player (com.aliyun.player), a native video player. The player made here
// decodes nothing and draws nothing on its surface; it follows the player's states and reports
// through the listeners the code registers: prepare() reports prepared (and starts when auto-play
// is on), and playing without loop reports completion, as a source with no frames ends at once.
// A prepare() without a source, or after release, reports an error. Listeners run on the main
// thread.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new StandInPlayer();
    }

    private static final class StandInPlayer implements AliPlayer {
        private static final int STATE_IDLE = 0;
        private static final int STATE_PREPARED = 2;
        private static final int STATE_STARTED = 3;
        private static final int STATE_PAUSED = 4;
        private static final int STATE_COMPLETION = 6;
        private static final int STATE_RELEASED = 8;
        private static final int ERROR_NO_SOURCE = 0x20010001;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnPreparedListener preparedListener;
        private OnCompletionListener completionListener;
        private OnErrorListener errorListener;
        private Surface surface;
        private UrlSource source;
        private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
        private boolean loop;
        private boolean autoPlay;
        private float volume = 1f;
        private long position;
        private int state = STATE_IDLE;

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            preparedListener = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            completionListener = listener;
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            errorListener = listener;
        }

        @Override
        public void setSurface(Surface surface) {
            this.surface = surface;
        }

        /** Nothing is drawn on the surface, so there is nothing to draw again. */
        @Override
        public void redraw() {
        }

        @Override
        public void setDataSource(UrlSource source) {
            this.source = source;
            if (state != STATE_RELEASED) {
                state = STATE_IDLE;
            }
        }

        @Override
        public void prepare() {
            if (state == STATE_RELEASED || source == null || source.getUri() == null) {
                ErrorInfo error = new ErrorInfo();
                error.setCode(ERROR_NO_SOURCE);
                error.setMsg(state == STATE_RELEASED ? "player released" : "no data source");
                handler.post(() -> {
                    if (errorListener != null) {
                        errorListener.onError(error);
                    }
                });
                return;
            }
            handler.post(() -> {
                if (state == STATE_RELEASED) {
                    return;
                }
                state = STATE_PREPARED;
                position = 0;
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (autoPlay) {
                    start();
                }
            });
        }

        @Override
        public void start() {
            if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETION) {
                return;
            }
            state = STATE_STARTED;
            if (!loop) {
                handler.post(() -> {
                    if (state != STATE_STARTED) {
                        return;
                    }
                    state = STATE_COMPLETION;
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                });
            }
        }

        @Override
        public void pause() {
            if (state == STATE_STARTED) {
                state = STATE_PAUSED;
            }
        }

        @Override
        public void seekTo(long position, SeekMode mode) {
            this.position = Math.max(0, position);
        }

        @Override
        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public void setScaleMode(ScaleMode scaleMode) {
            this.scaleMode = scaleMode;
        }

        @Override
        public void setVolume(float volume) {
            this.volume = volume;
        }

        @Override
        public void release() {
            state = STATE_RELEASED;
            surface = null;
            handler.removeCallbacksAndMessages(null);
        }
    }
}
