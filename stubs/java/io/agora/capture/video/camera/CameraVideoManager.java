// Stand-in for Agora's capture module (io.agora.capture), which opens the camera, runs each frame
// through a preprocessor on a GL thread and shows it in a local preview. The camera here sees a
// plain, empty scene: the manager keeps the capture settings, starts the preprocessor when it is
// made (as the module starts its camera channel then), reports the camera opened and closed to
// the state listener, and while capturing hands the preprocessor, on its own capture thread, a
// mid-grey NV21 frame of the set picture size at the set frame rate (there is no GL here, so the
// frame's texture is 0; the preview stays empty). Without the CAMERA permission the camera does
// not open and the listener gets the module's allocation error. Listener calls run on the main
// thread.
package io.agora.capture.video.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import io.agora.capture.framework.modules.channels.VideoChannel;
import io.agora.capture.framework.modules.processors.IPreprocessor;

import java.util.Arrays;

public class CameraVideoManager {
    private static final int ERROR_ALLOCATE = 8;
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
    private volatile Thread captureThread;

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
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mainHandler.post(() -> {
                if (stateListener != null) {
                    stateListener.onCameraCaptureError(ERROR_ALLOCATE, "allocate: Camera.open: camera permission denied");
                }
            });
            return;
        }
        capturing = true;
        mainHandler.post(() -> {
            if (capturing && stateListener != null) {
                stateListener.onCameraOpen();
            }
        });
        captureThread = new Thread(this::captureFrames, "CameraCapture");
        captureThread.setDaemon(true);
        captureThread.start();
    }

    private void captureFrames() {
        VideoChannel.ChannelContext channelContext = new VideoChannel.ChannelContext(0);
        int width = pictureWidth;
        int height = pictureHeight;
        byte[] image = new byte[width * height * 3 / 2];
        Arrays.fill(image, (byte) 128);
        boolean first = true;
        while (captureThread == Thread.currentThread()) {
            VideoCaptureFrame frame = new VideoCaptureFrame(new VideoCaptureFormat(width, height, frameRate,
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES), 0, image, facing == 0 ? 270 : 90, System.nanoTime(), facing == 0);
            if (preprocessor != null) {
                preprocessor.onPreProcessFrame(frame, channelContext);
            }
            if (first) {
                first = false;
                mainHandler.post(() -> {
                    if (stateListener != null) {
                        stateListener.onFirstCapturedFrame(width, height);
                    }
                });
            }
            try {
                Thread.sleep(1000 / Math.max(frameRate, 1));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void stopCapture() {
        if (!capturing) {
            return;
        }
        capturing = false;
        captureThread = null;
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
