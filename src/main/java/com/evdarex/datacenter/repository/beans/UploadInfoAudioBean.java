/*
 * Extends UploadFile with an audio duration fixed at construction; the short constructor derives
 * the name from the path with FileUtils.getFileName.
 */
package com.evdarex.datacenter.repository.beans;

import app.upload.UploadFile;
import util.FileUtils;

public class UploadInfoAudioBean extends UploadFile {
    private final long mDuration;

    public UploadInfoAudioBean(String path, long duration) {
        this(path, FileUtils.getFileName(path), duration);
    }

    public UploadInfoAudioBean(String path, String name, long duration) {
        super(path, name);
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }
}
