package com.evdarex.sliao.util;

import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;

import media.MediaItem;
import upload.MediaPathUtils;

public abstract class UploadImageBeans {

    /**
     * The crop size is used only when both crop dimensions are non-zero. For example, a 0x600 crop
     * falls back to the original width and height.
     */
    public static UploadInfoImageBean toUploadInfoImageBean(MediaItem item) {
        int w;
        int h;
        if (item.getCropWidth() == 0 || item.getCropHeight() == 0) {
            w = item.getWidth();
            h = item.getHeight();
        } else {
            w = item.getCropWidth();
            h = item.getCropHeight();
        }
        return new UploadInfoImageBean(MediaPathUtils.getPath(item), w, h);
    }
}
