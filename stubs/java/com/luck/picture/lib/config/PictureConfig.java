// Stand-in for PictureSelector 2.x (com.luck.picture.lib, github LuckSiege/PictureSelector), not served by any registry.
package com.luck.picture.lib.config;

/** Picker constants. */
public final class PictureConfig {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
