// Stand-in for Agora's capture module (io.agora.capture): one captured frame, as a texture and
// its NV21 image.
package io.agora.capture.video.camera;

public class VideoCaptureFrame {
    public VideoCaptureFormat format;
    public int textureId;
    public byte[] image;
    public int rotation;
    public long timestamp;
    public boolean mirrored;

    public VideoCaptureFrame(VideoCaptureFormat format, int textureId, byte[] image, int rotation,
                             long timestamp, boolean mirrored) {
        this.format = format;
        this.textureId = textureId;
        this.image = image;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.mirrored = mirrored;
    }
}
