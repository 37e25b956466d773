// Stand-in for PictureSelector 2.x (com.luck.picture.lib, github LuckSiege/PictureSelector), not served by any registry.
package com.luck.picture.lib.listener;

/** Told by an image engine when a preview image starts and stops loading. */
public interface OnImageCompleteCallback {
    void onShowLoading();

    void onHideLoading();
}
