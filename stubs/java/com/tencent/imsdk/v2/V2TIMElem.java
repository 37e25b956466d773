// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.common.IMCallback;
import com.tencent.imsdk.message.DownloadParam;
import com.tencent.imsdk.message.DownloadProgressInfo;
import com.tencent.imsdk.message.MessageCenter;

/**
 * One element of a message body. Elements of the same message are chained in the order they were
 * added.
 */
public class V2TIMElem {
    V2TIMElem nextElem;

    public V2TIMElem getNextElem() {
        return nextElem;
    }

    /**
     * Copies the element's file from url to path through MessageCenter, reporting progress.
     */
    static void download(String url, String uuid, int uuidType, String path, final V2TIMDownloadCallback callback) {
        DownloadParam param = new DownloadParam();
        param.setDownloadUrl(url);
        param.setUuid(uuid);
        param.setUuidType(uuidType);
        param.setFileSavePath(path);
        MessageCenter.getInstance().downloadMessageElement(param, new IMCallback<DownloadProgressInfo>(null) {
            @Override
            public void success(DownloadProgressInfo info) {
                if (callback != null) {
                    callback.onProgress(new V2ProgressInfo(info.getCurrentSize(), info.getTotalSize()));
                }
            }
        }, new IMCallback<Object>(null) {
            @Override
            public void success(Object data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void fail(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    static void answerUrl(String url, V2TIMValueCallback<String> callback) {
        if (callback == null) {
            return;
        }
        if (url == null || url.isEmpty()) {
            callback.onError(MessageCenter.ERR_INVALID_PARAMETERS, "no url");
        } else {
            callback.onSuccess(url);
        }
    }

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        public V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
