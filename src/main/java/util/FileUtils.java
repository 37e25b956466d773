package util;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File and path-name helpers. Path names may also be URLs: the name parts are taken after the
 * last '/'.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String path) {
        return isSpace(path) ? null : new File(path);
    }

    public static boolean isFileExists(String path) {
        return isFileExists(getFileByPath(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Makes sure the directory exists; false when it cannot be created or a file is in the way.
     */
    public static boolean createOrExistsDir(String path) {
        File dir = getFileByPath(path);
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * Makes sure the file and its parent directories exist.
     */
    public static boolean ensureExists(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes a file or a directory with everything in it; a missing file counts as deleted.
     */
    public static boolean deleteFile(String path) {
        return deleteFile(getFileByPath(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteFile(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * Renames the file inside its own directory.
     */
    public static boolean renameFile(File file, String newName) {
        if (file == null || !file.exists() || isSpace(newName)) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        File newFile = new File(file.getParent() + File.separator + newName);
        return !newFile.exists() && file.renameTo(newFile);
    }

    /**
     * The files directly in the directory that pass the filter; empty when there is no such
     * directory.
     */
    public static List<File> listFilesInDirWithFilter(String dirPath, FileFilter filter) {
        List<File> list = new ArrayList<>();
        File dir = getFileByPath(dirPath);
        if (dir == null || !dir.isDirectory()) {
            return list;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (filter.accept(file)) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * The length of a file, or of everything in a directory; -1 when it does not exist.
     */
    public static long getFileLength(String path) {
        File file = getFileByPath(path);
        if (file == null || !file.exists()) {
            return -1;
        }
        if (file.isDirectory()) {
            long length = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    long childLength = getFileLength(child.getAbsolutePath());
                    if (childLength > 0) {
                        length += childLength;
                    }
                }
            }
            return length;
        }
        return file.length();
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        File file = getFileByPath(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            while (offset < bytes.length) {
                int n = in.read(bytes, offset, bytes.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The kind of file its first byte shows: "xlog" for the IM SDK's log files (which start
     * with one of the xlog magic bytes 0x03 to 0x09), otherwise null.
     */
    public static String readFileHeader(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            int first = in.read();
            if (first >= 0x03 && first <= 0x09) {
                return "xlog";
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lets the media scanner pick up the file, so gallery apps show it.
     */
    public static void scanFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        Utils.getApp().sendBroadcast(intent);
    }

    /**
     * The part of the path before the last '/', with that '/'; "" when there is none.
     */
    public static String getDirName(String path) {
        if (isSpace(path)) {
            return "";
        }
        int index = path.lastIndexOf('/');
        return index == -1 ? "" : path.substring(0, index + 1);
    }

    /**
     * The directory of the path without the trailing '/'.
     */
    public static String getDirectory(String path) {
        String dir = getDirName(path);
        return dir.length() > 1 && dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
    }

    public static String getFileName(String path) {
        if (isSpace(path)) {
            return "";
        }
        int index = path.lastIndexOf('/');
        return index == -1 ? path : path.substring(index + 1);
    }

    /**
     * The file name without its extension.
     */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * The extension after the last '.' of the file name, without the dot; "" when there is none.
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    private static boolean isSpace(String s) {
        return s == null || s.trim().isEmpty();
    }
}
