/*
 * Runs FaceUnity beauty rendering on camera frames and pushes each result to an RtcEngine as an
 * external video frame. onPreProcessFrame passes frames through until preprocessing is enabled and
 * FURenderer is ready. It then lazily creates a texture helper, whose thread runs the
 * surface-created callback that binds tracking and starts the effect switcher. Output is gated by
 * isReady and skipFrames: releaseProcessor clears isReady until a listener callback or a 500 ms
 * timer completes, and stopProcessing blanks the next five frames. Tracking changes are passed on
 * to registered PreprocessorListeners.
 */
package app.beauty;

import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;

import com.faceunity.core.faceunity.FUAIKit;
import com.faceunity.core.faceunity.FURenderKit;

import app.rtc.preprocess.PreprocessorListener;
import app.rtc.preprocess.VideoPreprocessor;

import beauty.EffectSwitcher;

import app.util2.CommonUtils;

import io.agora.base.TextureBuffer;
import io.agora.base.TextureBufferHelper;
import io.agora.base.VideoFrame;
import io.agora.capture.framework.modules.channels.VideoChannel;
import io.agora.capture.video.camera.VideoCaptureFrame;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.gl.EglBaseProvider;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import com.faceunity.nama.FURenderer;
import app.res.AiConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.faceunity.nama.listener.FURendererListener;

import com.faceunity.core.enumeration.FUAIProcessorEnum;

import com.blankj.utilcode.util.CollectionUtils;

public class FaceUnityRenderer extends VideoPreprocessor {
    public final static String TAG = "k";

    public static final String getTag() {
        return TAG;
    }


    /**
     * Both notification paths iterate over copies, so a listener can remove itself during a
     * callback without a ConcurrentModificationException.
     */
    public final List<PreprocessorListener> listeners = new ArrayList<>();

    @Override
    public void addListener(PreprocessorListener listener) {
        listeners.add(listener);
    }


    public FURenderer faceManager;

    /**
     * Count of upcoming frames to output as texture 0; stopProcessing sets it to 5.
     */
    public int skipFrames = 0;
    public TextureBufferHelper textureHelper;
    public RtcEngine rtcEngine;
    public final Matrix transformMatrix = new Matrix();
    public EffectSwitcher faceProcessor;
    public CompositeDisposable disposables;
    public SurfaceListener surfaceListener;
    public boolean preProcessEnabled;

    @Override
    public void startProcessing() {
        // Disabling preprocessing first sends incoming frames down the passthrough branch while
        // the helper is torn down.
        preProcessEnabled = false;
        isReady = true;
        if (textureHelper != null) {
            // Runs the surface-destroyed callback on the helper's own thread, so FURenderer is
            // released there before the helper is disposed.
            textureHelper.invoke(this::notifySurfaceDestroyed);
            boolean released = false;
            // dispose is retried every 200 ms until it stops throwing; an interrupt during the
            // sleep is swallowed, so this call blocks until disposal succeeds.
            while (!released) {
                try {
                    textureHelper.dispose();
                    released = true;
                    Log.e("TAG", "releaseFURender");
                } catch (Exception ex) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // Clearing the field lets the next enabled frame create a fresh helper and run
            // onSurfaceCreated again.
            textureHelper = null;
        }
    }


    @Override
    public void removeListener(PreprocessorListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setRtcEngine(RtcEngine engine) {
        // The extension is enabled only for a non-null engine, but null is still stored, which
        // makes pushTexture return false.
        if (engine != null) {
            // 注册智能美颜模块
            engine.enableExtension("FaceUnity", "Effect", true);
        }
        rtcEngine = engine;
    }

    @Override
    public void setPreprocessEnabled(boolean b) {
        this.preProcessEnabled = b;
    }

    @Override
    public void enablePreProcess(boolean b) {
        Log.e(TAG, "enablePreProcess: ");
    }

    @Override
    public void stopProcessing() {
        // Stops nothing by itself; onPreProcessFrame outputs texture 0 for the next five frames
        // that reach its readiness check.
        skipFrames = 5;
    }

    @Override
    public void releaseProcessor() {
        // Frames are blanked from here until markReady runs.
        isReady = false;

        // Disposing the previous set cancels an earlier pending wait and its timer, which also
        // removes that wait's completion listener through setCancellable.
        if (disposables != null) {
            disposables.dispose();
        }
        disposables = new CompositeDisposable();

        // Completes on whichever comes first, the 500 ms timer or a listener callback; no
        // observeOn is applied, so markReady runs on whichever thread completed the emitter.
        disposables.add(Completable.create(emitter -> scheduleReady(emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::markReady, CommonUtils::printError));
    }

    /**
     * Adds the timer to the current disposables, so releaseProcessor must have replaced that set
     * before this runs.
     */
    private void scheduleReady(CompletableEmitter emitter) {
        // 最多等待500毫秒
        disposables.add(Completable.timer(500, TimeUnit.MILLISECONDS).subscribe(() -> emitter.onComplete()));
        // 添加监听器，预处理器状态回调时调用emitter.onComplete()
        PreprocessorListener completionListener = new CompletionListener(this, emitter);
        addListener(completionListener);
        // When the Completable terminates or is disposed, the listener is removed, so later
        // tracking callbacks cannot reach a finished emitter.
        emitter.setCancellable(() -> removeListener(completionListener));
    }


    @Override
    public void initPreprocessor() {
        Log.e(TAG, "initPreprocessor: ");
        // An existing effect switcher is reused, but the surface listener is replaced on every
        // call.
        if (faceProcessor == null) {
            faceProcessor = new EffectSwitcher(-1);
        }
        setSurfaceListener(new SurfaceListener() {
            @Override
            public void onSurfaceCreated() {
                Log.d(TAG, "人脸检测: onSurfaceCreated");
                // Tracking callbacks are bound to FURenderer before the effect switcher starts.
                getFaceManager().bindListener(getTrackListener());
                getFaceProcessor().start();

                // A stop notification to each listener also completes any readiness wait still
                // pending from releaseProcessor.
                for (PreprocessorListener listener : new ArrayList<>(listeners)) {
                    listener.onPreprocessorStop(FaceUnityRenderer.this);
                }
            }

            @Override
            public void onSurfaceDestroyed() throws InterruptedException {
                // A helper exists only after onPreProcessFrame has set faceManager, so faceManager
                // is non-null here.
                getFaceManager().release();
            }
        });
    }

    @Override
    public VideoCaptureFrame onPreProcessFrame(VideoCaptureFrame videoCaptureFrame, VideoChannel.ChannelContext channelContext) {
        // Passthrough: the camera's OES texture is pushed unchanged and skipFrames is left alone.
        if (!preProcessEnabled || !FURenderer.getInstance().isReady()) {
            pushTexture(videoCaptureFrame, VideoFrame.TextureBuffer.Type.OES, videoCaptureFrame.textureId);
            return videoCaptureFrame;
        }
        if (faceManager == null) {
            faceManager = FURenderer.getInstance();
        }
        if (textureHelper == null) {
            try {
                // A failure is only printed; textureHelper stays null and creation is tried again
                // on the next frame, while rendering below still goes ahead.
                textureHelper = TextureBufferHelper.create("STRender",
                        EglBaseProvider.instance().getRootEglBase().getEglBaseContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (textureHelper != null) {
                textureHelper.invoke(this::notifySurfaceCreated);
            }
        }
        // 未准备好时返回空纹理
        if (skipFrames > 0 || !isReady) {
            // Decremented even when only isReady is false, so skipFrames can go below zero; the
            // later check treats any value of 0 or less as no skipping.
            skipFrames--;
            videoCaptureFrame.textureId = 0;
            Log.d(TAG, "处理帧没准备好: ");
            return videoCaptureFrame;
        }
        if (faceManager == null) {
            faceManager = FURenderer.getInstance();
        }
        // With AiConfig.faceCount above 1, blur settings are adjusted on each frame.
        if (AiConfig.faceCount > 1) {
            updateRenderMode();
        }
        faceManager.setInputOrientation(videoCaptureFrame.rotation);
        // Renders from both the CPU image and the camera texture; only a positive returned id is
        // pushed to the engine.
        int texid = faceManager.onDrawFrameDualInput(
                videoCaptureFrame.image, videoCaptureFrame.textureId,
                videoCaptureFrame.format.getWidth(), videoCaptureFrame.format.getHeight()
        );

        if (texid > 0) {
            pushTexture(videoCaptureFrame, VideoFrame.TextureBuffer.Type.RGB, texid);
        }

        if (skipFrames <= 0) {
            // Downstream now sees the rendered GL_TEXTURE_2D instead of the camera's OES texture,
            // even when texid is not positive.
            videoCaptureFrame.textureId = texid;
            videoCaptureFrame.format.setTexFormat(GLES20.GL_TEXTURE_2D);
        } else {
            videoCaptureFrame.textureId = 0;
        }
        return videoCaptureFrame;
    }

    /**
     * Chooses blur settings from the confidence score of face 0: at 0.95 or more it sets blur type
     * 3 with mask blur on, and below that type 2 with mask blur off. For example, 0.97 gives type
     * 3 and 0.90 gives type 2. The setters run only when the type differs, and nothing changes
     * when no face beauty is set.
     */
    public final void updateRenderMode() {
        double faceScore = FUAIKit.getInstance().getFaceProcessorGetConfidenceScore(0);
        if (faceScore >= 0.95) {
            if (FURenderKit.getInstance().getFaceBeauty() != null && FURenderKit.getInstance().getFaceBeauty().getBlurType() != 3) {
                FURenderKit.getInstance().getFaceBeauty().setBlurType(3);
                FURenderKit.getInstance().getFaceBeauty().setEnableBlurUseMask(true);
            }
        } else {
            if (FURenderKit.getInstance().getFaceBeauty() != null && FURenderKit.getInstance().getFaceBeauty().getBlurType() != 2) {
                FURenderKit.getInstance().getFaceBeauty().setBlurType(2);
                FURenderKit.getInstance().getFaceBeauty().setEnableBlurUseMask(false);
            }
        }
    }

    @Override
    public void releasePreprocessor(VideoChannel.ChannelContext channelContext) {
        Log.d(TAG, "releasePreprocessor: ");
    }

    /**
     * Wraps the texture as an engine frame with the capture frame's size and rotation, using the
     * calling thread's current EGL context. It returns false without an engine and otherwise
     * returns the engine's push result.
     */
    public final boolean pushTexture(VideoCaptureFrame frame, VideoFrame.TextureBuffer.Type type, int tex) {
        if (rtcEngine == null) {
            return false;
        }
        int width = frame.format.getWidth();
        int height = frame.format.getHeight();
        int rotation = frame.rotation;
        // The matrix is shared by every push, so it is reset to identity each time.
        transformMatrix.reset();

        TextureBuffer buffer = new TextureBuffer(EGL14.eglGetCurrentContext(), width, height,
                type, tex, transformMatrix, null, null, null);

        VideoFrame vFrame = new VideoFrame(buffer, rotation, 0);

        if (rtcEngine != null) {
            return rtcEngine.pushExternalVideoFrame(vFrame);
        } else {
            return false;
        }
    }

    /**
     * A status above 0 sends onPreprocessorStop and any other status sends onPreprocessorStart;
     * either call completes a pending readiness wait.
     */
    public FURendererListener trackListener = new FURendererListener() {
        @Override
        public void onTrackStatusChanged(FUAIProcessorEnum type, int status) {
            Log.d(getTag(), "状态改变了: " + (type == FUAIProcessorEnum.FACE_PROCESSOR ? "人脸" : "人体") + "  数量: " + status);

            List<PreprocessorListener> listeners = getListeners();
            if (CollectionUtils.isEmpty(listeners)) {
                return;
            }
            List<PreprocessorListener> tempListeners = new ArrayList<>(listeners);

            for (PreprocessorListener listener : tempListeners) {
                if (status > 0) {
                    listener.onPreprocessorStop(FaceUnityRenderer.this);
                } else {
                    listener.onPreprocessorStart(FaceUnityRenderer.this);
                }
            }
        }

        @Override
        public void onFpsChanged(double fps, double renderCost) {

        }
    };

    private FURendererListener getTrackListener() {
        return trackListener;
    }

    private FURenderer getFaceManager() {
        return faceManager;
    }

    private EffectSwitcher getFaceProcessor() {
        return faceProcessor;
    }

    private List<PreprocessorListener> getListeners() {
        return listeners;
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    /**
     * Starts true; releaseProcessor clears it, and markReady or startProcessing set it again.
     */
    public boolean isReady = true;

    private void markReady() {
        isReady = true;
    }


    /**
     * Returns null only so the method reference fits invoke as a value-returning call.
     */
    private Object notifySurfaceCreated() {
        // Read once into a local so the null check and the call use the same listener.
        SurfaceListener listener = surfaceListener;
        if (listener != null) {
            listener.onSurfaceCreated();
        }
        return null;
    }


    private Object notifySurfaceDestroyed() throws InterruptedException {
        SurfaceListener listener = surfaceListener;
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
        return null;
    }

    /**
     * Both callbacks run on the texture helper's thread: one after the helper is created and the
     * other before it is disposed.
     */
    public interface SurfaceListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed() throws InterruptedException;
    }
}
