// Stand-in for Agora's capture module (io.agora.capture), which opens the camera, runs each frame
// through a preprocessor on a GL thread and shows it in a local preview. There is no camera here:
// the manager keeps the capture settings, starts the preprocessor when it is made (as the module
// starts its camera channel then), reports the camera opened and closed to the state listener,
// and captures no frames (the preview stays empty). Listener calls run on the main thread.
package io.agora.capture.video.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import io.agora.capture.framework.modules.processors.IPreprocessor;

public class CameraVideoManager {
    private static CameraVideoManager instance;

    private final Context context;
    private final IPreprocessor preprocessor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoCapture.VideoCaptureStateListener stateListener;
    private TextureView localPreview;
    private int pictureWidth = 1280;
    private int pictureHeight = 720;
    private int frameRate = 24;
    private int facing;
    private int localPreviewMirror;
    private boolean capturing;

    private CameraVideoManager(Context context, IPreprocessor preprocessor) {
        this.context = context.getApplicationContext();
        this.preprocessor = preprocessor;
        if (preprocessor != null) {
            preprocessor.initPreprocessor();
        }
    }

    public static synchronized CameraVideoManager create(Context context, IPreprocessor preprocessor) {
        if (instance == null) {
            instance = new CameraVideoManager(context, preprocessor);
        }
        return instance;
    }

    public static CameraVideoManager getInstance() {
        return instance;
    }

    public IPreprocessor getPreprocessor() {
        return preprocessor;
    }

    public void setPictureSize(int width, int height) {
        pictureWidth = width;
        pictureHeight = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** 0 front, 1 back. */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setLocalPreviewMirror(int mode) {
        localPreviewMirror = mode;
    }

    public void setCameraStateListener(VideoCapture.VideoCaptureStateListener listener) {
        stateListener = listener;
    }

    public void setLocalPreview(TextureView textureView) {
        localPreview = textureView;
    }

    public void startCapture() {
        if (capturing) {
            return;
        }
        capturing = true;
        mainHandler.post(() -> {
            if (capturing && stateListener != null) {
                stateListener.onCameraOpen();
            }
        });
    }

    public void stopCapture() {
        if (!capturing) {
            return;
        }
        capturing = false;
        mainHandler.post(() -> {
            if (stateListener != null) {
                stateListener.onCameraClosed();
            }
        });
    }

    public void switchCamera() {
        facing = facing == 0 ? 1 : 0;
        if (capturing) {
            stopCapture();
            startCapture();
        }
    }
}
