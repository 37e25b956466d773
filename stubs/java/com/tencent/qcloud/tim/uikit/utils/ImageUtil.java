// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.File;

/**
 * Where chat images live on this device: the sender's own file, or the variants downloaded into
 * the image cache folder.
 */
public class ImageUtil {

    /**
     * {width, height} of the image file; 0 when it cannot be read.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * The file a downloaded variant (V2TIMImageElem.V2TIM_IMAGE_TYPE_*) of the image uuid is kept in.
     */
    public static String generateImagePath(String uuid, int imageType) {
        return getImageDir() + File.separator + imageType + "_" + uuid;
    }

    public static String getOriginImagePath(MessageInfo info) {
        if (info != null && info.getDataPath() != null && new File(info.getDataPath()).exists()) {
            return info.getDataPath();
        }
        return getDownloadedPath(info, V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN);
    }

    public static String getLargeImagePath(MessageInfo info) {
        return getDownloadedPath(info, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE);
    }

    public static String getThumbImagePath(MessageInfo info) {
        return getDownloadedPath(info, V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB);
    }

    private static String getDownloadedPath(MessageInfo info, int type) {
        V2TIMMessage message = info == null ? null : info.getTimMessage();
        if (message == null || message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE || message.getImageElem().getImageList() == null) {
            return null;
        }
        for (V2TIMImageElem.V2TIMImage image : message.getImageElem().getImageList()) {
            if (image.getType() == type && !TextUtils.isEmpty(image.getUUID())) {
                String path = generateImagePath(image.getUUID(), type);
                return new File(path).exists() ? path : null;
            }
        }
        return null;
    }

    private static String getImageDir() {
        File dir = new File(TUIKit.getAppContext().getCacheDir(), "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
