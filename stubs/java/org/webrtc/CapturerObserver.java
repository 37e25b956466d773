// Stand-in for Google WebRTC (org.webrtc): receives the frames of a video capturer.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
