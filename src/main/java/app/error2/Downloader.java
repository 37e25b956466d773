/*
 * Declares a downloader addressed by URL and an int directory type. Its two download overloads
 * differ only by an explicit file name, return a long, and report through progress and completion
 * callbacks that each receive the reporting Downloader. Removal by URL answers through a Single.
 */
package app.error2;

import io.reactivex.Single;

public interface Downloader {

    public interface DownloadCallback {
        void onError(Downloader downloader, Throwable error);

        void onSuccess(Downloader downloader, String path);
    }

    public interface ProgressCallback {
        void onProgress(Downloader downloader, long current, long total);
    }

    String getDownloadDirPath(int dirType);

    String getPathIfDownloadedQuickly(String url, int dirType, String fileName);

    Single<Boolean> removeDownloadByUrl(String url);

    long download(String url, int dirType, boolean force, ProgressCallback progressCallback, DownloadCallback downloadCallback);

    long download(String url, int dirType, String fileName, boolean force, ProgressCallback progressCallback, DownloadCallback downloadCallback);
}
