// Stand-in for Agora's capture module (io.agora.capture, from Agora's beauty demo): the video
// channel that carries captured frames through the preprocessor. Only its context type is used.
package io.agora.capture.framework.modules.channels;

public class VideoChannel {

    /** What a channel hands to its preprocessor with each frame. */
    public static class ChannelContext {
        private final int channelId;

        public ChannelContext(int channelId) {
            this.channelId = channelId;
        }
    }
}
