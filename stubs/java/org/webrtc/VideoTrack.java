// Stand-in for Google WebRTC (org.webrtc): a video track that hands each of its frames to the sinks
// added to it. The stand-in has no native media pipeline; frames reach the sinks when the track's
// source delivers them through onFrame.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack {
    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = true;

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        sinks.addIfAbsent(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    /** A disabled track passes no frames to its sinks. */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public boolean enabled() {
        return enabled;
    }

    /** Delivers a frame from the track's source to every sink. */
    public void onFrame(VideoFrame frame) {
        if (!enabled) {
            return;
        }
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }
}
