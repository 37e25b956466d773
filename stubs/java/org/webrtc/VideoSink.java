// Stand-in for Google WebRTC (org.webrtc): receives video frames from a track.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
