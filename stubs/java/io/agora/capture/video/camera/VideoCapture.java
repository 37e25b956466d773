// Stand-in for Agora's capture module (io.agora.capture): the camera capture's state listener and
// frame-rate range types.
package io.agora.capture.video.camera;

import java.util.List;

public abstract class VideoCapture {

    public static class FrameRateRange {
        public int min;
        public int max;

        public FrameRateRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    public interface VideoCaptureStateListener {
        void onFirstCapturedFrame(int width, int height);

        void onCameraCaptureError(int error, String message);

        void onCameraOpen();

        void onCameraClosed();

        FrameRateRange onSelectCameraFpsRange(List<FrameRateRange> supportFpsRange, FrameRateRange selectedRange);
    }
}
