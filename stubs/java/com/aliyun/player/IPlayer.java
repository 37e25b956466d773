// Stand-in for the Aliyun player (com.aliyun.player): the player's calls and listener types.
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

public interface IPlayer {

    enum ScaleMode {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_TO_FILL
    }

    enum SeekMode {
        Accurate,
        Inaccurate
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setSurface(Surface surface);

    void redraw();

    void setDataSource(UrlSource source);

    void prepare();

    void start();

    void pause();

    void seekTo(long position, SeekMode mode);

    void setLoop(boolean loop);

    void setAutoPlay(boolean autoPlay);

    void setScaleMode(ScaleMode scaleMode);

    void setVolume(float volume);

    void release();
}
