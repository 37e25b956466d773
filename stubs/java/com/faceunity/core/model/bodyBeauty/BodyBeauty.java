// Stand-in for the FaceUnity Nama SDK (com.faceunity.core): the body beauty model (slimming
// intensities). The stand-in renders nothing, so the model only keeps the values.
package com.faceunity.core.model.bodyBeauty;

import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.model.BaseSingleModel;

public class BodyBeauty extends BaseSingleModel {
    private double bodySlimIntensity;
    private double legStretchIntensity;
    private double waistSlimIntensity;
    private double shoulderSlimIntensity;
    private double hipSlimIntensity;
    private double headSlimIntensity;
    private double legSlimIntensity;

    public BodyBeauty(FUBundleData controlBundle) {
        super(controlBundle);
    }

    public double getBodySlimIntensity() {
        return bodySlimIntensity;
    }

    public void setBodySlimIntensity(double value) {
        this.bodySlimIntensity = value;
    }

    public double getLegStretchIntensity() {
        return legStretchIntensity;
    }

    public void setLegStretchIntensity(double value) {
        this.legStretchIntensity = value;
    }

    public double getWaistSlimIntensity() {
        return waistSlimIntensity;
    }

    public void setWaistSlimIntensity(double value) {
        this.waistSlimIntensity = value;
    }

    public double getShoulderSlimIntensity() {
        return shoulderSlimIntensity;
    }

    public void setShoulderSlimIntensity(double value) {
        this.shoulderSlimIntensity = value;
    }

    public double getHipSlimIntensity() {
        return hipSlimIntensity;
    }

    public void setHipSlimIntensity(double value) {
        this.hipSlimIntensity = value;
    }

    public double getHeadSlimIntensity() {
        return headSlimIntensity;
    }

    public void setHeadSlimIntensity(double value) {
        this.headSlimIntensity = value;
    }

    public double getLegSlimIntensity() {
        return legSlimIntensity;
    }

    public void setLegSlimIntensity(double value) {
        this.legSlimIntensity = value;
    }
}
