/*
 * Extends UploadFile with an image width and height fixed at construction. Both public
 * constructors funnel into the private one, which also passes a MIME type to UploadFile.
 */
package com.evdarex.datacenter.repository.beans;

import app.upload.UploadFile;
import util.FileTypeInfo;
import util.FileUtils;

public class UploadInfoImageBean extends UploadFile {
    private final int mWidth;
    private final int mHeight;

    public UploadInfoImageBean(String path, int width, int height) {
        this(path, FileUtils.getFileName(path), width, height);
    }

    private UploadInfoImageBean(String path, String name, String mimeType, int width, int height) {
        super(path, name, mimeType);
        mWidth = width;
        mHeight = height;
    }

    public UploadInfoImageBean(String path, String fileName, int width, int height) {
        // The MIME type comes from the path's extension through FileTypeInfo, not from fileName,
        // so the path decides it even when another name is given.
        this(path, fileName, getMimeType(FileTypeInfo.forPath(path).getExtension()), width, height);
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }
}
