/*
 * Presents one file element of a world-chat history message through the SDK's V2TIMFileElem
 * interface, using values from the server record instead of SDK state. The getters return the
 * constructor arguments, and getNextElem asks the owning message for the element at the next
 * index. downloadFile and getUrl build a DownloadParam from the stored flag, UUID and URL and pass
 * it to MessageCenter. The caller's callback receives progress, completion and errors. A null
 * callback is accepted and simply receives nothing.
 */
package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.common.IMCallback;
import com.tencent.imsdk.message.DownloadParam;
import com.tencent.imsdk.message.DownloadProgressInfo;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.MessageCenter;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;


public class WorldV2TIMFileElem extends V2TIMFileElem {

    /**
     * Owning message and this element's position in it, used only to find the following element.
     */
    private final WorldV2TIMMessage message;
    private final int elemIndex;
    private final String UUID;
    private final String fileName;
    private final int fileSize;
    private final int downloadFlag;
    private final String url;

    /**
     * url must be non-null for downloadFile and getUrl, because both hash it to form the business
     * ID.
     */
    public WorldV2TIMFileElem(WorldV2TIMMessage message, int elemIndex, String UUID, String fileName, int fileSize, int downloadFlag, String url) {
        this.message = message;
        this.elemIndex = elemIndex;
        this.UUID = UUID;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.downloadFlag = downloadFlag;
        this.url = url;
    }

    @Override
    public void downloadFile(String filePath, V2TIMDownloadCallback callback) {
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setDownloadFlag(downloadFlag);
        downloadParam.setDownloadUrl(url);
        // Reads the UUID through getUUID, which returns the stored value.
        downloadParam.setUuid(getUUID());
        downloadParam.setUuidType(MessageBaseElement.UUID_TYPE_FILE);
        // The business ID comes from the URL's hashCode, so the same URL always gives the same ID.
        // A null url throws NullPointerException here.
        downloadParam.setBusinessID(url.hashCode());
        downloadParam.setFileSavePath(filePath);
        // Progress reports become onProgress calls carrying the current and total size. Failures
        // go to onError.
        V2TIMValueCallback<DownloadProgressInfo> progressCallback = new V2TIMValueCallback<DownloadProgressInfo>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }

            }

            @Override
            public void onSuccess(DownloadProgressInfo progressInfo) {
                V2ProgressInfo v2TIMProgressInfo = new V2ProgressInfo(progressInfo.getCurrentSize(), progressInfo.getTotalSize());
                if (callback != null) {
                    callback.onProgress(v2TIMProgressInfo);
                }
            }
        };
        // Completion maps to onSuccess and failure to onError. Both check for a null callback.
        V2TIMCallback successCallback = new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        // The anonymous subclasses only call through to IMCallback, so the outcome is that of the
        // wrapped callbacks.
        MessageCenter.getInstance().downloadMessageElement(downloadParam, new IMCallback<DownloadProgressInfo>(progressCallback) {
            @Override
            public void fail(int code, String desc) {
                super.fail(code, desc);
            }

            @Override
            public void success(DownloadProgressInfo downloadProgressInfo) {
                super.success(downloadProgressInfo);
            }
        }, new IMCallback<Object>(successCallback) {
            @Override
            public void fail(int code, String desc) {
                super.fail(code, desc);
            }

            @Override
            public void success(Object o) {
                super.success(o);
            }
        });
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public int getFileSize() {
        return fileSize;
    }

    @Override
    public V2TIMElem getNextElem() {
        // A file element built without a message has no next element.
        if (message == null) {
            return null;
        }
        return message.getElem(elemIndex + 1);
    }

    @Override
    public String getUUID() {
        return UUID;
    }

    @Override
    public void getUrl(V2TIMValueCallback<String> valueCallback) {
        // Without a callback there is nobody to hand a URL to, so no lookup is made.
        if (valueCallback == null) {
            return;
        }

        // with download flag 2 the stored url is returned directly
        if (downloadFlag == 2) {
            valueCallback.onSuccess(url);
        } else {
            // No save path or download URL is set here. MessageCenter resolves the URL from the
            // flag, UUID and business ID.
            DownloadParam downloadParam = new DownloadParam();
            downloadParam.setDownloadFlag(downloadFlag);
            downloadParam.setUuid(getUUID());
            downloadParam.setUuidType(MessageBaseElement.UUID_TYPE_FILE);
            downloadParam.setBusinessID(url.hashCode());
            MessageCenter.getInstance().getDownloadUrl(downloadParam, new IMCallback<String>(valueCallback) {
                @Override
                public void fail(int code, String desc) {
                    super.fail(code, desc);
                }

                @Override
                public void success(String downloadUrl) {
                    super.success(downloadUrl);
                }
            });
        }
    }
}
