/*
 * Contract for turning a base string into local, remote, resized, cropped or thumbnail paths.
 */
package app.config;

public interface PathResolver {
    String getLocalPath(String input);

    String buildResizedUrl(String base, int width, int height, String format);

    String buildCropUrl(String base, int width, int height);

    String getRemotePath(String base);

    String getThumbnailName(String base);
}
