package util;

/**
 * The type of a file as its name tells it.
 */
public final class FileTypeInfo {
    private final String extension;

    private FileTypeInfo(String extension) {
        this.extension = extension;
    }

    public static FileTypeInfo forPath(String path) {
        return new FileTypeInfo(FileUtils.getFileExtension(path));
    }

    /**
     * The extension without the dot; "" when the name has none.
     */
    public String getExtension() {
        return extension;
    }
}
