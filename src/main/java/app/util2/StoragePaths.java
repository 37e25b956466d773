/*
 * Builds app storage paths with PathUtils: timestamped per-room audio record files, a scan of all
 * recorded audio files, and lazily cached directories for crash, download, install, Glide,
 * recording and video cache data. Cached values live in static fields and are computed again
 * whenever they are null or empty.
 */
package app.util2;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;

public abstract class StoragePaths {
    /**
     * Backing caches for the getters below, each null until its getter first runs.
     */
    public static String installDir = null;
    public static String downloadDir = null;
    public static String crashDir = null;
    public static String videoCacheDir = null;
    public static String glideDir = null;
    public static String recordDir = null;

    public static String getAudioRecordPath(long roomId) {
        // Each call yields a new name from the current millisecond time; room 7 gives
        // app/room/7/audioRecord/<millis>.aac under the external files path.
        return PathUtils.join(PathUtils.getExternalAppFilesPath(), "app/room/" + roomId + "/audioRecord/" + System.currentTimeMillis() + ".aac");
    }

    public static List<String> listAudioRecords() {
        List<String> records = new ArrayList<>();
        // Walks each entry under app/room and collects files from its audioRecord folder, as
        // filtered by the FileUtils checks.
        for (File dirFile : FileUtils.listFilesInDir(PathUtils.join(PathUtils.getExternalAppFilesPath(), "app/room"))) {
            // Entries directly under app/room that are not directories are skipped.
            if (FileUtils.isDir(dirFile)) {
                String roomDirNameAudio = PathUtils.join(dirFile.getAbsolutePath(), "audioRecord");
                // Room folders without an audioRecord subfolder are skipped, and only regular
                // files inside it are collected, not nested folders.
                if (FileUtils.isFileExists(roomDirNameAudio) && FileUtils.isDir(roomDirNameAudio)) {
                    for (File fileName : FileUtils.listFilesInDir(roomDirNameAudio)) {
                        if (FileUtils.isFile(fileName)) {
                            records.add(fileName.getAbsolutePath());
                        }
                    }
                }
            }
        }
        return records;
    }

    public static String getCrashDir() {
        // TextUtils.isEmpty treats null and empty alike, so the first call computes the path and
        // stores it.
        if (TextUtils.isEmpty(crashDir)) {
            // The value is a crash.lock file path under an AppUtils.getAppVersionName() folder, not a bare directory.
            // Crash, download and install paths are rooted at PathUtils.getInternalAppFilesPath(); the others use PathUtils.getExternalAppFilesPath().
            crashDir = PathUtils.join(PathUtils.getInternalAppFilesPath(), "app/crash/" + AppUtils.getAppVersionName() + "/crash.lock");
        }
        return crashDir;
    }

    public static String getDownloadDir() {
        // Once set, the stored path is returned without checking the directory again.
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = PathUtils.join(PathUtils.getInternalAppFilesPath(), "app/download");
        }
        return downloadDir;
    }

    public static String getGlideDir() {
        if (TextUtils.isEmpty(glideDir)) {
            glideDir = PathUtils.join(PathUtils.getExternalAppFilesPath(), "app/glide");
        }
        return glideDir;
    }

    public static String getInstallDir() {
        if (TextUtils.isEmpty(installDir)) {
            installDir = PathUtils.join(PathUtils.getInternalAppFilesPath(), "app/install");
        }
        return installDir;
    }

    public static String getRecordDir() {
        if (TextUtils.isEmpty(recordDir)) {
            recordDir = PathUtils.join(PathUtils.getExternalAppFilesPath(), "app/record");
        }
        return recordDir;
    }

    public static String getVideoCacheDir() {
        if (TextUtils.isEmpty(videoCacheDir)) {
            videoCacheDir = PathUtils.join(PathUtils.getExternalAppFilesPath(), "app/videoCache");
        }
        return videoCacheDir;
    }
}
