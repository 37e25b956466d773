/*
 * Background task used as PictureSelector's compress engine: Luban compresses the given media
 * list, and onSuccess passes the resulting list to the picker's callback.
 */
package app.util;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.listener.OnCallbackListener;
import task.TaskRunner;
import util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;

/**
 * 名称: ImageScanBackupTask
 * 在后台压缩所选图片，完成后回调结果
 */
public class ImageScanBackupTask extends TaskRunner.Task {
    private final Context context;
    private final List folders;
    private final OnCallbackListener callback;

    /**
     * All three arguments come from the compressEngine lambda in ImagePicker.applyImageConfig.
     */
    public ImageScanBackupTask(Context context, List folders, OnCallbackListener callback) {
        this.context = context;
        this.folders = folders;
        this.callback = callback;
    }

    @Override
    public List doInBackground() throws IOException {
        return Luban.with(context)
                .loadMediaData(folders)
                .ignoreBy(80)
                .setFocusAlpha(true)
                .filter(path -> {
                    // The filter is true when the file is over 51200 bytes (50 × 1024) or when
                    // ImageUtils cannot identify its image type.
                    if (FileUtils.getFileLength(path) > 51200) {
                        return true;
                    }
                    return ImageUtils.getImageType(path) == ImageUtils.ImageType.TYPE_UNKNOWN;
                })
                .get();
    }

    @Override
    public void onSuccess(Object result) {
        callback.onCall((List) result);
    }
}
