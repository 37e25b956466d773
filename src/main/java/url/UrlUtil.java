package url;

/**
 * Joins a server address and a path.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * Joins with exactly one '/' between base and path; a path that is already a full URL is
     * returned as it is.
     */
    public static String joinUrl(String base, String path) {
        if (path == null) {
            return base;
        }
        if (path.startsWith("http://") || path.startsWith("https://") || base == null || base.isEmpty()) {
            return path;
        }
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return base + path.substring(1);
        }
        return baseSlash || pathSlash ? base + path : base + "/" + path;
    }
}
