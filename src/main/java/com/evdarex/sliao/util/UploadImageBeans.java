/*
 * Converts a picked LocalMedia into an UploadInfoImageBean holding its media path and pixel size.
 */
package com.evdarex.sliao.util;

import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;

import com.luck.picture.lib.entity.LocalMedia;
import upload.MediaPathUtils;

public abstract class UploadImageBeans {

    public static UploadInfoImageBean toUploadInfoImageBean(LocalMedia item) {
        int w;
        int h;
        // The crop size is used only when both crop dimensions are non-zero; for example, crop
        // 0x600 falls back to the original width and height.
        if (item.getCropImageWidth() == 0 || item.getCropImageHeight() == 0) {
            w = item.getWidth();
            h = item.getHeight();
        } else {
            w = item.getCropImageWidth();
            h = item.getCropImageHeight();
        }
        return new UploadInfoImageBean(MediaPathUtils.getMediaPath(item), w, h);
    }
}
