package app.config;

import io.reactivex.Single;

/**
 * Engine setup and teardown return Singles. download reports progress through ProgressListener
 * and its outcome through ResultCallback.
 */
public interface DownloadableResources {

    interface ProgressListener {
        void onProgress(long bytesRead, long totalBytes);
    }

    interface ResultCallback {
        void onSuccess(Object result);

        void onError(Throwable error);
    }

    Single<Boolean> initEngine();

    Single destroyEngine();

    String resolveLocalPath(String url);

    String resolveFileName(String url);

    String getVersion();

    boolean isLoaded();

    boolean isSupported();

    boolean isEnabled();

    void download(String sourceId, ProgressListener listener, ResultCallback callback);
}
