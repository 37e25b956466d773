// Stand-in for PictureSelector 2.x (com.luck.picture.lib, github LuckSiege/PictureSelector), not served by any registry.
package com.luck.picture.lib.config;

import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.ImageEngine;

/** The settings of the picker being opened (one picker at a time, as in the library). */
public final class PictureSelectionConfig {
    private static PictureSelectionConfig instance = new PictureSelectionConfig();

    public int chooseMode = PictureConfig.TYPE_IMAGE;
    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum = 9;
    public int minSelectNum;
    public int maxVideoSelectNum;
    public boolean isCompress;
    public CompressEngine compressEngine;
    public ImageEngine imageEngine;
    public boolean isGif;
    public boolean isCamera = true;
    public boolean enablePreview = true;
    public boolean zoomAnim = true;
    public boolean isOriginalControl;
    public int videoMaxSecond;
    public boolean enableCrop;
    public int aspectRatioX;
    public int aspectRatioY;
    public int cropCompressQuality = 90;

    public static PictureSelectionConfig getInstance() {
        return instance;
    }

    public static PictureSelectionConfig getCleanInstance() {
        instance = new PictureSelectionConfig();
        return instance;
    }
}
