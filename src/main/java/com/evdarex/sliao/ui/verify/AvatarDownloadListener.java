/*
 * Turns a Downloader callback into an RxJava Single result: a failed download becomes the Single's
 * error, and a finished download's local path becomes its success value.
 */
package com.evdarex.sliao.ui.verify;

import app.error2.Downloader;

import io.reactivex.SingleEmitter;

public class AvatarDownloadListener implements Downloader.DownloadCallback {
    private final SingleEmitter<String> emitter;

    public AvatarDownloadListener(SingleEmitter<String> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onError(Downloader downloader, Throwable t) {
        emitter.onError(t);
    }

    @Override
    public void onSuccess(Downloader downloader, String path) {
        emitter.onSuccess(path);
    }
}
