/*
 * Wraps the stored fields of one video element of a WorldV2TIMMessage so it can be used as a
 * standard V2TIMVideoElem. The constructor copies every value once, and the getters return them
 * unchanged. The two download methods build a DownloadParam from the stored flag, URL and UUID.
 * They pass it to MessageCenter with one callback for progress and one for completion, and
 * translate both into the caller's V2TIMDownloadCallback. The two URL methods either hand back the
 * stored URL directly or ask MessageCenter to resolve one, depending on the stored flag.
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
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

/**
 * Holds no mutable state: every field is final and set only in the constructor, so an instance
 * keeps describing the element as it was when created.
 */
public class WorldV2TIMVideoElem extends V2TIMVideoElem {

    private final WorldV2TIMMessage message;
    /**
     * Position of this element inside message; getNextElem adds one to it to find the following
     * element.
     */
    private final int elemIndex;
    private final String videoUUID;
    private final int videoSize;
    private final int duration;
    /**
     * Compared against 2 in getVideoUrl to decide whether videoDownloadUrl is returned as is, and
     * copied into every video DownloadParam.
     */
    private final int videoDownloadFlag;
    /**
     * Besides being a URL, its hashCode is the business ID for every request this class makes,
     * snapshot ones included, so it must be non-null before any download or URL call.
     */
    private final String videoDownloadUrl;
    private final String snapshotUUID;
    private final int snapshotSize;
    private final int snapshotWidth;
    private final int snapshotHeight;
    private final int snapshotDownloadFlag;
    private final String snapshotDownloadUrl;

    public WorldV2TIMVideoElem(WorldV2TIMMessage message, int elemIndex, String videoUUID, int videoSize, int duration, int videoDownloadFlag, String videoDownloadUrl, String snapshotUUID, int snapshotSize, int snapshotWidth, int snapshotHeight, int snapshotDownloadFlag, String snapshotDownloadUrl) {
        this.message = message;
        this.elemIndex = elemIndex;
        this.videoUUID = videoUUID;
        this.videoSize = videoSize;
        this.duration = duration;
        this.videoDownloadFlag = videoDownloadFlag;
        this.videoDownloadUrl = videoDownloadUrl;
        this.snapshotUUID = snapshotUUID;
        this.snapshotSize = snapshotSize;
        this.snapshotWidth = snapshotWidth;
        this.snapshotHeight = snapshotHeight;
        this.snapshotDownloadFlag = snapshotDownloadFlag;
        this.snapshotDownloadUrl = snapshotDownloadUrl;
    }

    @Override
    public void downloadSnapshot(String filepath, final V2TIMDownloadCallback callback) {
        DownloadParam param = new DownloadParam();
        param.setDownloadFlag(snapshotDownloadFlag);
        param.setDownloadUrl(snapshotDownloadUrl);
        param.setUuid(snapshotUUID);
        param.setUuidType(MessageBaseElement.UUID_TYPE_VIDEO_THUMB);
        // Keyed on the video URL rather than the snapshot URL, so snapshot and video requests for
        // the same element carry the same business ID.
        param.setBusinessID(videoDownloadUrl.hashCode());
        param.setFileSavePath(filepath);
        // Intermediate progress arrives as successes of this value callback; each one becomes a
        // V2ProgressInfo of current and total size and reaches the caller as onProgress, never as
        // onSuccess.
        V2TIMValueCallback<DownloadProgressInfo> progressCallback = new V2TIMValueCallback<DownloadProgressInfo>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(DownloadProgressInfo downloadProgressInfo) {
                V2ProgressInfo progressInfo = new V2ProgressInfo(downloadProgressInfo.getCurrentSize(), downloadProgressInfo.getTotalSize());
                if (callback != null) {
                    callback.onProgress(progressInfo);
                }
            }
        };
        // Final outcome of the download: only this path calls the caller's onSuccess, while errors
        // from either path go to the same onError.
        V2TIMCallback completeCallback = new V2TIMCallback() {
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
        // The overrides only call super and add nothing; the first IMCallback carries progress
        // updates and the second carries the completion result.
        MessageCenter.getInstance().downloadMessageElement(param, new IMCallback<DownloadProgressInfo>(progressCallback) {
            @Override
            public void success(DownloadProgressInfo progressInfo) {
                super.success(progressInfo);
            }

            @Override
            public void fail(int errCode, String errMsg) {
                super.fail(errCode, errMsg);
            }
        }, new IMCallback(completeCallback) {
            @Override
            public void success(Object elements) {
                super.success(elements);
            }

            @Override
            public void fail(int errCode, String errMsg) {
                super.fail(errCode, errMsg);
            }
        });
    }

    @Override
    public void downloadVideo(String filepath, final V2TIMDownloadCallback callback) {
        DownloadParam param = new DownloadParam();
        param.setDownloadFlag(videoDownloadFlag);
        param.setDownloadUrl(videoDownloadUrl);
        param.setUuid(getVideoUUID());
        param.setUuidType(MessageBaseElement.UUID_TYPE_VIDEO);
        param.setBusinessID(videoDownloadUrl.hashCode());
        param.setFileSavePath(filepath);
        V2TIMValueCallback<DownloadProgressInfo> progressCallback = new V2TIMValueCallback<DownloadProgressInfo>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(DownloadProgressInfo downloadProgressInfo) {
                V2ProgressInfo progressInfo = new V2ProgressInfo(downloadProgressInfo.getCurrentSize(), downloadProgressInfo.getTotalSize());
                if (callback != null) {
                    callback.onProgress(progressInfo);
                }
            }
        };
        V2TIMCallback completeCallback = new V2TIMCallback() {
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
        MessageCenter.getInstance().downloadMessageElement(param, new IMCallback<DownloadProgressInfo>(progressCallback) {
            @Override
            public void success(DownloadProgressInfo progressInfo) {
                super.success(progressInfo);
            }

            @Override
            public void fail(int errCode, String errMsg) {
                super.fail(errCode, errMsg);
            }
        }, new IMCallback(completeCallback) {
            @Override
            public void success(Object elements) {
                super.success(elements);
            }

            @Override
            public void fail(int errCode, String errMsg) {
                super.fail(errCode, errMsg);
            }
        });
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public V2TIMElem getNextElem() {
        if (message == null) {
            return null;
        }
        return message.getElem(elemIndex + 1);
    }

    @Override
    public int getSnapshotHeight() {
        return snapshotHeight;
    }

    @Override
    public int getSnapshotSize() {
        return snapshotSize;
    }

    @Override
    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    @Override
    public void getSnapshotUrl(final V2TIMValueCallback<String> callback) {
        // With no callback there is nowhere to deliver a URL, so no request is made at all.
        if (callback == null) {
            return;
        }
        // A flag of 2 returns the stored snapshot URL synchronously on the calling thread. Any
        // other value sends an asynchronous getDownloadUrl request built from the flag and the
        // snapshot UUID, with no URL set on the param.
        if (snapshotDownloadFlag == 2) {
            callback.onSuccess(snapshotDownloadUrl);
        } else {
            DownloadParam param = new DownloadParam();
            param.setDownloadFlag(snapshotDownloadFlag);
            param.setUuid(getSnapshotUUID());
            // Uses the generic file UUID type here, whereas downloadSnapshot uses the video-thumb
            // type.
            param.setUuidType(MessageBaseElement.UUID_TYPE_FILE);
            param.setBusinessID(videoDownloadUrl.hashCode());
            // The caller's value callback is wrapped directly, so the resolved URL or the error
            // goes straight to it.
            MessageCenter.getInstance().getDownloadUrl(param, new IMCallback<String>(callback) {
                @Override
                public void success(String downloadUrl) {
                    super.success(downloadUrl);
                }

                @Override
                public void fail(int errCode, String errMsg) {
                    super.fail(errCode, errMsg);
                }
            });
        }
    }

    @Override
    public int getSnapshotWidth() {
        return snapshotWidth;
    }

    @Override
    public int getVideoSize() {
        return videoSize;
    }

    @Override
    public String getVideoUUID() {
        return videoUUID;
    }

    @Override
    public void getVideoUrl(final V2TIMValueCallback<String> callback) {
        if (callback == null) {
            return;
        }
        if (videoDownloadFlag == 2) {
            callback.onSuccess(videoDownloadUrl);
        } else {
            DownloadParam param = new DownloadParam();
            param.setDownloadFlag(videoDownloadFlag);
            param.setUuid(getVideoUUID());
            param.setUuidType(MessageBaseElement.UUID_TYPE_FILE);
            param.setBusinessID(videoDownloadUrl.hashCode());
            MessageCenter.getInstance().getDownloadUrl(param, new IMCallback<String>(callback) {
                @Override
                public void success(String downloadUrl) {
                    super.success(downloadUrl);
                }

                @Override
                public void fail(int errCode, String errMsg) {
                    super.fail(errCode, errMsg);
                }
            });
        }
    }
}
