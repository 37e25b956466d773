/*
 * Extends UploadFile with video width, height and duration, all final and set once; the
 * four-argument constructor derives the name from the path with FileUtils.getFileName.
 */
package com.evdarex.datacenter.repository.beans;

import app.upload.UploadFile;
import util.FileUtils;

public class UploadInfoVideoBean extends UploadFile {
    private final int mWidth;
    private final int mHeight;
    private final long mDuration;

    public UploadInfoVideoBean(String path, int width, int height, long duration) {
        this(path, FileUtils.getFileName(path), width, height, duration);
    }

    public UploadInfoVideoBean(String path, String name, int width, int height, long duration) {
        // Only path and name reach UploadFile; no MIME type is passed here.
        super(path, name);
        mWidth = width;
        mHeight = height;
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }
}
