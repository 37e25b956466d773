package app.util2;

import android.text.TextUtils;

import com.blankj.utilcode.util.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import z4.j_2;
import z4.s_2;

public abstract class StoragePaths {
    public static String installDir = null;
    public static String downloadDir = null;
    public static String crashDir = null;
    public static String videoCacheDir = null;
    public static String glideDir = null;
    public static String recordDir = null;

    public static String getAudioRecordPath(long roomId) {
        // The file name is the current millis, so every call returns a new path, e.g. room 42 →
        // app/room/42/audioRecord/<millis>.aac.
        return s_2.h(s_2.e(), "app/room/" + roomId + "/audioRecord/" + System.currentTimeMillis() + ".aac");
    }

    public static List<String> listAudioRecords() {
        List<String> records = new ArrayList<>();
        // Walks each entry under app/room and collects files from its audioRecord folder, as
        // filtered by the j_2 checks.
        for (File dirFile : (List<File>) j_2.E(s_2.h(s_2.e(), "app/room"))) {
            if (j_2.x(dirFile)) {
                String roomDirNameAudio = s_2.h(dirFile.getAbsolutePath(), "audioRecord");
                if (j_2.B(roomDirNameAudio) && j_2.y(roomDirNameAudio)) {
                    for (File fileName : (List<File>) j_2.E(roomDirNameAudio)) {
                        if (j_2.z(fileName)) {
                            records.add(fileName.getAbsolutePath());
                        }
                    }
                }
            }
        }
        return records;
    }

    public static String getCrashDir() {
        // Built once and cached in a static field. isEmpty treats null and "" alike, so a cleared
        // field is rebuilt on the next call.
        if (TextUtils.isEmpty(crashDir)) {
            // The value is a crash.lock file path under a b_2.d() folder, not a bare directory.
            // Crash, download and install paths are rooted at s_2.f(); the others use s_2.e().
            crashDir = s_2.h(s_2.f(), "app/crash/" + b_2.d() + "/crash.lock");
        }
        return crashDir;
    }

    public static String getDownloadDir() {
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = s_2.h(s_2.f(), "app/download");
        }
        return downloadDir;
    }

    public static String getGlideDir() {
        if (TextUtils.isEmpty(glideDir)) {
            glideDir = s_2.h(s_2.e(), "app/glide");
        }
        return glideDir;
    }

    public static String getInstallDir() {
        if (TextUtils.isEmpty(installDir)) {
            installDir = s_2.h(s_2.f(), "app/install");
        }
        return installDir;
    }

    public static String getRecordDir() {
        if (TextUtils.isEmpty(recordDir)) {
            recordDir = s_2.h(s_2.e(), "app/record");
        }
        return recordDir;
    }

    public static String getVideoCacheDir() {
        if (TextUtils.isEmpty(videoCacheDir)) {
            videoCacheDir = s_2.h(s_2.e(), "app/videoCache");
        }
        return videoCacheDir;
    }
}
