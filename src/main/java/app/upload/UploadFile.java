/*
 * Describes one file to upload, with its local path, file name and MIME content type, plus a
 * remote path, biz string and tip flag that are set afterwards through setters. The constructors
 * chain from a path alone to an explicit content type. The file name is derived from the path with
 * FileUtils, and the content type is looked up from the name's extension through Android's
 * MimeTypeMap.
 */
package app.upload;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import util.FileUtils;

public class UploadFile {
    private boolean isAddTip;
    private String biz;
    private String fileName;
    private String contentType;
    private String localPath;
    private String path;

    public UploadFile(String path) {
        this(path, FileUtils.getFileName(path));
    }

    /**
     * Falls back to application/octet-stream when the platform has no mapping for the extension,
     * so the result is never empty.
     */
    public static String getMimeType(String extension) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }

    public String getBiz() {
        return this.biz;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isAddTip() {
        return this.isAddTip;
    }

    public void setAddTip(boolean isAddTip) {
        this.isAddTip = isAddTip;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    /**
     * path is separate from localPath and is set only here, never by a constructor.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public UploadFile(String localPath, String fileName) {
        this(localPath, fileName, getMimeType(FileUtils.getFileExtension(fileName)));
    }

    public UploadFile(String localPath, String fileName, String contentType) {
        this.localPath = localPath;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    /**
     * Leaves every string field null and isAddTip false.
     */
    public UploadFile() {
    }
}
