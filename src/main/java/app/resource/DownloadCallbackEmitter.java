/*
 * Adapts a download ResultCallback to an RxJava SingleEmitter so one file download can act as a
 * Single: success emits true, failure emits the error, and neither is emitted once the subscriber
 * has disposed.
 */
package app.resource;

import io.reactivex.SingleEmitter;

import app.config.DownloadableResources;

/**
 * 下载回调 — 桥接到 SingleEmitter
 */
public class DownloadCallbackEmitter implements DownloadableResources.ResultCallback {

    public final MaterialDownloader materialDownloader;
    public final SingleEmitter emitter;

    public DownloadCallbackEmitter(MaterialDownloader materialDownloader, SingleEmitter emitter) {
        this.materialDownloader = materialDownloader;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object o) {
        // The result is cast to String, so a non-String value throws ClassCastException here.
        emitSuccessOnce((String) o);
    }

    @Override
    public void onError(Throwable throwable) {
        if (!emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }

    /**
     * The path is not used; the Single only signals true, and the disposed check drops results
     * that arrive after a zip has already failed.
     */
    public void emitSuccessOnce(String path) {
        if (!emitter.isDisposed()) {
            emitter.onSuccess(true);
        }
    }
}
