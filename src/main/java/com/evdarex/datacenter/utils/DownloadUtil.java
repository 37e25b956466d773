/*
 * Wraps Api.download so that progress reaches the listener on the main thread and stops once the
 * download Single has finished.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.modules.Api;

import io.reactivex.Single;

import java.util.concurrent.atomic.AtomicBoolean;

import utils.MainThreadHelper;

public class DownloadUtil
{
    public static Single<Boolean> download(String url, String path, DownloadResponseBody.Listener listener)
    {
        if (listener == null)
        {
            return Api.download(url, path, null);
        }
        else
        {
            // Progress runnables are posted to the main thread and can run after the Single has
            // ended. doFinally sets this flag on success, error or disposal, so those late
            // runnables drop their update.
            AtomicBoolean completed = new AtomicBoolean(false);
            return Api.download(url, path, (soFar, total) -> MainThreadHelper.runOnMainThread(() ->
                    {
                        if (!completed.get())
                        {
                            listener.onResponseProgress(soFar, total);
                        }
                    }))
                    .doFinally(() -> completed.set(true));
        }
    }
}
