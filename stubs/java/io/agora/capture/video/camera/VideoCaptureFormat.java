// Stand-in for Agora's capture module (io.agora.capture): size, frame rate and texture format of
// captured frames.
package io.agora.capture.video.camera;

public class VideoCaptureFormat {
    private int width;
    private int height;
    private int frameRate;
    private int texFormat;

    public VideoCaptureFormat(int width, int height, int frameRate, int texFormat) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.texFormat = texFormat;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setTexFormat(int texFormat) {
        this.texFormat = texFormat;
    }
}
