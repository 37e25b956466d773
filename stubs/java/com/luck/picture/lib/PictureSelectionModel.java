// Stand-in for PictureSelector 2.x (com.luck.picture.lib, github LuckSiege/PictureSelector), not served by any registry.
package com.luck.picture.lib;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The settings of one picker opening. The stand-in picks through the system picker, so the options
 * of the library's own gallery screen (camera cell, preview, zoom animation, original toggle) have
 * no screen to act on; counts, kinds, GIFs, video length, crop and compression are applied.
 */
public class PictureSelectionModel {
    private final PictureSelector selector;
    private final PictureSelectionConfig config;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.config = PictureSelectionConfig.getCleanInstance();
        config.chooseMode = chooseMode;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        config.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        config.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        config.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int maxVideoSelectNum) {
        config.maxVideoSelectNum = maxVideoSelectNum;
        return this;
    }

    public PictureSelectionModel isCompress(boolean isCompress) {
        config.isCompress = isCompress;
        return this;
    }

    public PictureSelectionModel compressEngine(CompressEngine engine) {
        config.compressEngine = engine;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        config.imageEngine = engine;
        return this;
    }

    /** Whether GIFs may be picked. */
    public PictureSelectionModel isGif(boolean isGif) {
        config.isGif = isGif;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        config.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean enablePreview) {
        config.enablePreview = enablePreview;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        config.zoomAnim = zoomAnim;
        return this;
    }

    public PictureSelectionModel isOriginalImageControl(boolean originalControl) {
        config.isOriginalControl = originalControl;
        return this;
    }

    /** Longest video that may be picked, in seconds (0: any). */
    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        config.videoMaxSecond = videoMaxSecond;
        return this;
    }

    /** Crop each picked image to the aspect ratio (centred). */
    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        config.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        config.aspectRatioX = aspectRatioX;
        config.aspectRatioY = aspectRatioY;
        return this;
    }

    /** JPEG quality of cropped images. */
    public PictureSelectionModel cutOutQuality(int quality) {
        config.cropCompressQuality = quality;
        return this;
    }

    private Intent pickerIntent() {
        return new Intent(selector.getActivity(), PictureSelectorActivity.class);
    }

    public void forResult(int requestCode) {
        if (selector.getFragment() != null) {
            selector.getFragment().startActivityForResult(pickerIntent(), requestCode);
        } else {
            selector.getActivity().startActivityForResult(pickerIntent(), requestCode);
        }
    }

    public void forResult(ActivityResultLauncher<Intent> launcher) {
        launcher.launch(pickerIntent());
    }
}
