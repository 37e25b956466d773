/*
 * Hosts an AliPlayer that renders into a TextureView inflated from a layout, and ties playback to
 * window attachment and, when the context is a LifecycleOwner, to that lifecycle. init first loads
 * the player's native libraries from locally downloaded paths; if they are not ready it only
 * starts a download and leaves player null, so methods that dereference player directly need a
 * successful init. Detaching or ON_PAUSE pause playback and remember whether it ran, attaching or
 * ON_RESUME restart it, and ON_DESTROY releases the player.
 */
package com.evdarex.uikit.view;

import res.LayoutRes;
import res.IdRes;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

import service.ServiceLocator;

import app.error2.Logger;

import java.io.File;
import java.util.List;

import app.util2.StoragePaths;
import app.config.MediaResourcePaths;
import app.config.DownloadableResources;

public class AlivcVideoPlayView extends FrameLayout implements LifecycleObserver {
    public static final String LOG_TAG = AlivcVideoPlayView.class.getSimpleName();

    /**
     * Shared by all instances; once true, later calls skip the file checks, and volatile makes a
     * true set on one thread visible to the others.
     */
    public static volatile boolean soLoaded = false;

    static {
        // Runs once at class load, so the global cache is configured in the video cache directory
        // before any instance creates a player.
        AliPlayerGlobalSettings.enableLocalCache(true, 1024, StoragePaths.getVideoCacheDir());
    }

    public AliPlayer player;

    public float volume;
    public boolean released = false;
    /**
     * Starts true because init turns auto-play on, so a view detached or paused before any start
     * call still pauses and arms a restart.
     */
    public boolean playing = true;
    /**
     * Written by onDetachedFromWindow from playing and read by onAttachedToWindow;
     * wasPlayingOnPause plays the same role between onPause and onResume.
     */
    public boolean resumeOnAttach;
    public boolean wasPlayingOnPause;
    public PlayerListener listener;

    public AlivcVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    private void notifyPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    private void notifyPlayCompletion() {
        playing = false;
        if (listener != null) {
            listener.onPlayCompletion();
        }
    }

    private void notifyPlayError(ErrorInfo errorInfo) {
        playing = false;
        if (listener != null) {
            listener.onPlayError(errorInfo);
        }
    }

    /**
     * Checks every path first and returns false before loading anything if one does not resolve to
     * an existing file. With two paths where the second is not yet downloaded, nothing is loaded
     * and soLoaded stays false; only a complete set reaches System.load.
     */
    public static boolean loadNativeLibraries() {
        if (soLoaded) {
            return true;
        }
        DownloadableResources resources = ServiceLocator.get(DownloadableResources.class);
        List<String> playerLibPaths = MediaResourcePaths.getInstance().getPlayerLibPaths();
        for (String singlePath : playerLibPaths) {
            String nativePath = resources.resolveLocalPath(singlePath);
            if (TextUtils.isEmpty(nativePath)
                    || !new File(nativePath).exists()) {
                return false;
            }
        }
        try {
            for (String singlePath : playerLibPaths) {
                System.load(resources.resolveLocalPath(singlePath));
            }
            soLoaded = true;
            return true;
        } catch (Throwable e) {
            ServiceLocator.get(Logger.class).w(LOG_TAG, "加载播放器 so 失败: " + e.getMessage());
            return false;
        }
    }

    public void release() {
        // The released flag makes repeated calls, such as an explicit call followed by ON_DESTROY,
        // release the player only once.
        if (released) {
            return;
        }

        released = true;

        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", destroy");

        if (player != null) {
            player.release();
        }
    }

    public final void init(Context context) {
        // In the layout editor nothing is inflated and no player is created.
        if (isInEditMode()) {
            return;
        }

        Logger logger = ServiceLocator.get(Logger.class);
        logger.info(LOG_TAG, "init context: " + context);

        View root = LayoutInflater.from(context)
                .inflate(LayoutRes.videoPlayView, this);

        TextureView tvPreview = root.findViewById(IdRes.textureView);
        tvPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surfaceObj;

            @Override
            public void onSurfaceTextureAvailable(
                    SurfaceTexture surface,
                    int width,
                    int height) {
                // The Surface is kept so onSurfaceTextureDestroyed can release it; it is handed to
                // the player and redrawn only when player exists, which it does not when the
                // native libraries were missing at init.
                surfaceObj = new Surface(surface);
                if (player != null) {
                    player.setSurface(surfaceObj);
                    player.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(
                    SurfaceTexture surface) {
                // The player is detached before the Surface is released so it does not render into
                // a released Surface; returning true lets TextureView release the SurfaceTexture
                // itself.
                if (player != null) {
                    player.setSurface(null);
                }
                if (surfaceObj != null) {
                    surfaceObj.release();
                    surfaceObj = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(
                    SurfaceTexture surface) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(
                    SurfaceTexture surface,
                    int width,
                    int height) {
                if (player != null) {
                    player.redraw();
                }
            }
        });

        // Without the libraries init returns here with the download started and player null;
        // start, pause and release are the methods that check for that.
        if (!loadNativeLibraries()) {
            ServiceLocator.get(DownloadableResources.class).initEngine()
                    .subscribe(res -> onSoDownloaded(res), ex -> ex.printStackTrace());
            ServiceLocator.get(Logger.class).w(LOG_TAG, "播放器 so 未就绪，已触发下载");
            return;
        }

        player = AliPlayerFactory.createAliPlayer(getContext());
        // Completion and error clear playing through the notify methods before the listener is
        // called.
        player.setOnPreparedListener(() -> AlivcVideoPlayView.this.notifyPrepared());
        player.setOnCompletionListener(() -> AlivcVideoPlayView.this.notifyPlayCompletion());
        player.setOnErrorListener(errorInfo -> AlivcVideoPlayView.this.notifyPlayError(errorInfo));
        // Loop and auto-play are on by default, so a source set later plays once prepared and
        // repeats without a start call; setVolume(1) then stores full volume.
        player.setLoop(true);
        player.setAutoPlay(true);
        setVolume(1);
    }

    public static void onSoDownloaded(Boolean success) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", pause");

        playing = false;
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(long positionMs) {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", seekToTime: " + positionMs);

        player.seekTo(positionMs, IPlayer.SeekMode.Inaccurate);
    }

    @Override
    public void onAttachedToWindow() {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", onAttachedToWindow context: " + getContext());

        super.onAttachedToWindow();
        // Registering routes ON_PAUSE, ON_RESUME and ON_DESTROY to the annotated methods;
        // addObserver replays events up to the current state, so attaching inside a resumed
        // activity also calls onResume here.
        if ((getContext() instanceof LifecycleOwner)) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }

        if (resumeOnAttach) {
            start();
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", onDestroy context: " + getContext());

        release();
    }

    @Override
    public void onDetachedFromWindow() {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", onDetachedFromWindow context: " + getContext());

        super.onDetachedFromWindow();
        if ((getContext() instanceof LifecycleOwner)) {
            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(this);
        }

        // A view removed and added again while playing pauses here and restarts in
        // onAttachedToWindow; one that was already paused stays paused.
        if (playing) {
            pause();
            resumeOnAttach = true;
        } else {
            resumeOnAttach = false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", onPause context: " + getContext());

        if (playing) {
            pause();
            wasPlayingOnPause = true;
        } else {
            wasPlayingOnPause = false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", onResume context: " + getContext());

        if (wasPlayingOnPause) {
            start();
        }
    }

    public void setSourceWithCover(Uri uri, String coverUrl) {
        // uri must be non-null, since its toString is used in this log; coverUrl may be null, as
        // setSource passes it.
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", setSource uri: " + uri.toString() + ", coverUrl: " + coverUrl);

        UrlSource urlSource = new UrlSource();
        urlSource.setUri(uri.toString());
        urlSource.setCoverPath(coverUrl);
        player.setDataSource(urlSource);

        player.prepare();
    }

    public void start() {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", start");

        playing = true;
        if (player != null) {
            player.start();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", setAutoPlay: " + autoPlay);

        player.setAutoPlay(autoPlay);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", setLoop: " + loop);

        player.setLoop(loop);
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", setScaleMode: " + scaleMode);

        player.setScaleMode(scaleMode);
    }

    public void setSource(Uri uri) {
        setSourceWithCover(uri, null);
    }

    public void setVolume(float volume) {
        ServiceLocator.get(Logger.class).info(LOG_TAG, "Instance: " + this + ", setVolume: " + volume);

        this.volume = volume;
        player.setVolume(volume);
    }

    public interface PlayerListener {
        void onPrepared();

        void onPlayCompletion();

        void onPlayError(ErrorInfo errorInfo);
    }
}
