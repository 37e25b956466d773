package app.feature.model;

/**
 * The controller bundle of a feature: the bundle file path and, when already read, its bytes.
 */
public class ControllerInfo {
    private final String path;
    private byte[] data;

    public ControllerInfo(String path) {
        this.path = path;
    }

    public ControllerInfo(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
