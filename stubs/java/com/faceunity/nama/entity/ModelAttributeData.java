// Stand-in for FaceUnity's nama module (com.faceunity.nama): the default value, the neutral value
// and the range of one beauty parameter.
package com.faceunity.nama.entity;

public class ModelAttributeData {
    private final double defaultV;
    private final double standV;
    private final double minRange;
    private final double maxRange;

    public ModelAttributeData(double defaultV, double standV, double minRange, double maxRange) {
        this.defaultV = defaultV;
        this.standV = standV;
        this.minRange = minRange;
        this.maxRange = maxRange;
    }

    public double getDefaultV() {
        return defaultV;
    }

    public double getMinRange() {
        return minRange;
    }

    public double getMaxRange() {
        return maxRange;
    }
}
