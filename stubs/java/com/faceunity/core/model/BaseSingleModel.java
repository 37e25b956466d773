// Stand-in for the FaceUnity Nama SDK (com.faceunity.core): an effect model bound to its control
// bundle, switched on or off as a whole.
package com.faceunity.core.model;

import com.faceunity.core.entity.FUBundleData;

public abstract class BaseSingleModel {
    private final FUBundleData controlBundle;
    private boolean enable = true;

    public BaseSingleModel(FUBundleData controlBundle) {
        this.controlBundle = controlBundle;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
