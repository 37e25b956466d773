// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.MessageBaseElement;

public class V2TIMSoundElem extends V2TIMElem {
    String path;
    String uuid;
    int dataSize;
    int duration;

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDataSize() {
        return dataSize;
    }

    /**
     * Length in seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        answerUrl(path, callback);
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        download(this.path, getUUID(), MessageBaseElement.UUID_TYPE_AUDIO, path, callback);
    }
}
