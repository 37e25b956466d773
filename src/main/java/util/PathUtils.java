package util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * The app's base directories and joining path parts.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Joins two path parts with exactly one '/' between them.
     */
    public static String join(String parent, String child) {
        if (parent == null || parent.isEmpty()) {
            return child == null ? "" : child;
        }
        if (child == null || child.isEmpty()) {
            return parent;
        }
        boolean parentSlash = parent.endsWith("/");
        boolean childSlash = child.startsWith("/");
        if (parentSlash && childSlash) {
            return parent + child.substring(1);
        }
        if (parentSlash || childSlash) {
            return parent + child;
        }
        return parent + "/" + child;
    }

    /**
     * Where the downloader keeps a file of the given path under its download folder: in a folder named after
     * the file, <parent>/<name>/<name>.
     */
    public static String joinPath(String parent, String child) {
        String name = FileUtils.getFileName(child);
        return join(join(parent, name), name);
    }

    /**
     * The app's files directory on external storage, or the internal one when there is none.
     */
    public static String getExternalAppFilesPath() {
        Context context = Utils.getApp();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : getInternalAppFilesPath();
    }

    public static String getInternalAppFilesPath() {
        return Utils.getApp().getFilesDir().getAbsolutePath();
    }

    /**
     * A directory for short-lived files, created when missing.
     */
    public static String getTempDir() {
        File dir = new File(Utils.getApp().getCacheDir(), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
