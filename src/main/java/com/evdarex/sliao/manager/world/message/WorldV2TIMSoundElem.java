/*
 * Sound element for world messages that holds audio fields fixed at construction and fetches audio
 * through the SDK message center. downloadSound builds download parameters from those fields and
 * wraps the caller's callback twice. Progress snapshots go to onProgress, and completion goes to
 * onSuccess or onError. getUrl returns the stored URL directly when the download flag is 2 and
 * otherwise asks the message center to resolve one. getNextElem walks to the next body entry of
 * the owning message.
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
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public class WorldV2TIMSoundElem extends V2TIMSoundElem {
    /**
     * Set by WorldV2TIMMessage.getElem from the server body; the UUID is the audio URL, or the
     * empty string when that is null.
     */
    private final String UUID;
    private final int dataSize;
    private final int duration;
    private final int downloadFlag;
    private final String downloadUrl;
    private final WorldV2TIMMessage message;
    private final int elemIndex;

    public WorldV2TIMSoundElem(WorldV2TIMMessage message, int elemIndex, String uuid, int dataSize, int duration, int downLoadFlag, String downloadUrl) {
        this.message = message;
        this.elemIndex = elemIndex;
        UUID = uuid;
        this.dataSize = dataSize;
        this.duration = duration;
        this.downloadFlag = downLoadFlag;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String getUUID() {
        return UUID;
    }

    @Override
    public int getDataSize() {
        return dataSize;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public V2TIMElem getNextElem() {
        // With no owning message, or after the last body entry, there is no next element.
        if(message == null)
            return null;
        return message.getElem(elemIndex+1);
    }

    @Override
    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setDownloadFlag(downloadFlag);
        downloadParam.setDownloadUrl(downloadUrl);
        downloadParam.setUuid(getUUID());
        downloadParam.setUuidType(MessageBaseElement.UUID_TYPE_AUDIO);
        // Business ID 1 is used here and in getUrl alike.
        downloadParam.setBusinessID(1);
        downloadParam.setFileSavePath(path);
        // This value callback receives progress snapshots rather than completion; each one becomes
        // a V2ProgressInfo of current and total size and goes to onProgress.
        V2TIMValueCallback<DownloadProgressInfo> callbackWrapper = new V2TIMValueCallback<DownloadProgressInfo>() {
            @Override
            public void onError(int code, String desc) {
                if(callback != null)
                {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(DownloadProgressInfo info) {
                V2ProgressInfo v2Info = new V2ProgressInfo(info.getCurrentSize(), info.getTotalSize());
                if(callback != null)
                {
                    callback.onProgress(v2Info);
                }
            }
        };

        // Completion path: success carries no data, so onSuccess is called with no arguments.
        V2TIMCallback completeCallbackWrapper = new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if(callback != null)
                {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if(callback != null)
                {
                    callback.onSuccess();
                }
            }
        };

        // The anonymous IMCallback subclasses override success and fail only to call the
        // superclass, adding no behaviour of their own.
        MessageCenter.getInstance().downloadMessageElement(downloadParam, new IMCallback<DownloadProgressInfo>(callbackWrapper){
            @Override
            public void success(DownloadProgressInfo downloadProgressInfo) {
                super.success(downloadProgressInfo);
            }

            @Override
            public void fail(int code, String msg) {
                super.fail(code, msg);
            }
        }, new IMCallback(completeCallbackWrapper){
            @Override
            public void success(Object data) {
                super.success(data);
            }

            @Override
            public void fail(int code, String msg) {
                super.fail(code, msg);
            }
        });
    }

    @Override
    public void getUrl(V2TIMValueCallback<String> callback) {
        // With no callback there is no one to receive the URL, so no request is made.
        if(callback == null)
            return;
        // download flag 2: the url can be used directly
        if(downloadFlag == 2)
        {
            callback.onSuccess(downloadUrl);
            return;
        }
        // Otherwise the parameters carry only the flag, the UUID, the file UUID type and the
        // business ID, with no URL or save path.
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setDownloadFlag(downloadFlag);
        downloadParam.setUuid(getUUID());
        downloadParam.setUuidType(MessageBaseElement.UUID_TYPE_FILE);
        downloadParam.setBusinessID(1);
        // The resolved URL or the error passes through IMCallback to the caller's callback.
        MessageCenter.getInstance().getDownloadUrl(downloadParam, new IMCallback<String>(callback){
            @Override
            public void success(String url) {
                super.success(url);
            }

            @Override
            public void fail(int code, String msg) {
                super.fail(code, msg);
            }
        });
    }
}
