/*
 * Shows a live camera preview with FaceUnity beauty effects and a tip when no face or body is
 * tracked. On creation it takes the camera manager's preprocessor and builds a BeautyRenderer. The
 * renderer's surface callbacks bind the tracking listener and start the effect switcher. That
 * listener replaces the preprocessor's own, which is kept and restored in onDestroyView. onResume
 * attaches the texture view and starts capture, onPause stops capture, and clicks pass through a
 * throttle before closing the screen or switching camera.
 */
package com.evdarex.sliao.ui.beauty;

import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.faceunity.nama.ui.FaceUnityView;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import io.agora.capture.video.camera.CameraVideoManager;

import com.faceunity.nama.FURenderer;

import beauty.EffectSwitcher;

import com.faceunity.nama.listener.FURendererListener;

import app.beauty.FaceUnityRenderer;

import com.faceunity.core.enumeration.FUAIProcessorEnum;

public class BeautyPreviewActivity extends BaseActivity implements ThrottleClickListener {

    // 美颜道具
    public FURenderer renderKit = FURenderer.getInstance();

    // 相芯美颜
    public FaceUnityRenderer preprocessor;
    public EffectSwitcher renderer;
    public FURendererListener trackListener = new FURendererListener() {
        @Override
        public void onFpsChanged(double fps, double callTime) {
        }

        @Override
        public void onTrackStatusChanged(FUAIProcessorEnum type, int status) {
            // Hops to the main thread, since Android lets only that thread touch faceDetectTip,
            // whatever thread reports the tracking change.
            runOnUiThread(() -> showTrackStatus(type, status));
        }

        private void showTrackStatus(FUAIProcessorEnum type, int status) {
            Log.d("TAG", "没检测到人脸: "+type);
            // FACE_PROCESSOR picks the no-face text and any other type picks the no-body text. A
            // status above zero, e.g. 1, hides the tip but keeps its layout space, while 0 or less
            // shows it.
            faceDetectTip.setText(type == FUAIProcessorEnum.FACE_PROCESSOR ? "未检测到人脸" : "未检测到人体");
            faceDetectTip.setVisibility(status > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    };
    public BeautyRenderer beautyRenderer;
    // the preprocessor's own surface listener, handed back when the preview closes
    private FaceUnityRenderer.SurfaceListener cameraSurfaceListener;

    public TextView faceDetectTip;

    @Override
    public int getBackgroundDrawableResource() {
        return android.R.color.black;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_activity_beauty_preview;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        //使屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.btn_switch_camera).setOnClickListener(this);
        initCameraPreprocessor();
    }

    /**
     * 初始化相芯美颜
     */
    public final void initCameraPreprocessor() {
        preprocessor =
            (FaceUnityRenderer) CameraVideoManager.getInstance().getPreprocessor();
        initFUModule();
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    public final void initFUModule() {
        beautyRenderer = new BeautyRenderer();
        // Looked up before the surface callbacks below can bind trackListener, which writes to
        // this view.
        faceDetectTip = findViewById(R.id.iv_face_detect);
        FaceUnityView faceUnityView = (FaceUnityView) findViewById(R.id.fu_view);
        renderer = new EffectSwitcher(-1);
        faceUnityView.bindDataFactory(renderer);
        // Set before the preprocessor is handed beautyRenderer.surfaceListener below, otherwise
        // that field would still be null when read.
        beautyRenderer.setSurfaceListener(new BeautyRenderer.SurfaceListener() {
            @Override
            public void onSurfaceCreated() {
                renderKit.bindListener(trackListener);
                renderer.start();
            }

            @Override
            public void onSurfaceDestroyed() throws InterruptedException {
                // Tearing down the surface releases the shared FURenderer instance obtained from
                // getInstance.
                renderKit.release();
            }
        });
        // the surface is made by the preprocessor when the camera's frames first reach it
        cameraSurfaceListener = preprocessor.surfaceListener;
        // Accepted because BeautyRenderer.SurfaceListener extends the preprocessor's listener
        // type.
        preprocessor.setSurfaceListener(beautyRenderer.surfaceListener);
    }

    @Override
    public void onClick(View view) {
        // Lets ClickThrottle drop rapid repeats using getThrottleTime; the actual actions live in
        // onThrottleClick.
        ClickThrottle.throttleClick(BeautyPreviewActivity.this, view);
    }

    @Override
    public void onThrottleClick(View view) {
        if (view.getId() == R.id.iv_return){
            finish();
        }else if (view.getId() == R.id.btn_switch_camera){
            preprocessor.stopProcessing();
            CameraVideoManager.getInstance().switchCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        preprocessor.startProcessing();
        CameraVideoManager.getInstance().stopCapture();;
    }

    @Override
    public void onResume() {
        super.onResume();
        TextureView videoView = findViewById(R.id.local_video_view);
        // The preview view is attached and preprocessing enabled before capture starts, so capture
        // begins with both already in place.
        CameraVideoManager.getInstance().setLocalPreview(videoView);
        preprocessor.setPreprocessEnabled(true);
        CameraVideoManager.getInstance().startCapture();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Gives the preprocessor back its original listener, so it stops calling into this
        // screen's BeautyRenderer callbacks once the view is gone.
        preprocessor.setSurfaceListener(cameraSurfaceListener);
    }
}
