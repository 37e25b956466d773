/*
 * Handles capture state callbacks for the camera that BeautyInitializer configures. It logs the
 * first frame size and stops capture on any capture error; the open and close callbacks do
 * nothing.
 */
package app.beauty;

import android.util.Log;

import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.capture.video.camera.VideoCapture;

import java.util.List;

public class CameraStateListener implements VideoCapture.VideoCaptureStateListener {


    @Override
    public void onFirstCapturedFrame(int width, int height) {
        Log.i(BeautyInitializer.getTag(), "onFirstCapturedFrame: " + width + "x" + height);
    }

    @Override
    public void onCameraCaptureError(int error, String msg) {
        Log.i(BeautyInitializer.getTag(), "onCameraCaptureError: error:" + error + " " + msg);
        // Stops the shared singleton manager, so capture stays off until something starts it
        // again.
        CameraVideoManager.getInstance().stopCapture();
    }

    @Override
    public void onCameraOpen() {

    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public VideoCapture.FrameRateRange onSelectCameraFpsRange(List<VideoCapture.FrameRateRange> list, VideoCapture.FrameRateRange frameRateRange) {
        return null;
    }

}
