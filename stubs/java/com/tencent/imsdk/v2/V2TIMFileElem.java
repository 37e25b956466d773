// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.MessageBaseElement;

public class V2TIMFileElem extends V2TIMElem {
    String path;
    String fileName;
    String uuid;
    int fileSize;

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUUID() {
        return uuid;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        answerUrl(path, callback);
    }

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        download(this.path, getUUID(), MessageBaseElement.UUID_TYPE_FILE, path, callback);
    }
}
