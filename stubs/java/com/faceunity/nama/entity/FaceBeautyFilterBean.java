// Stand-in for FaceUnity's nama module (com.faceunity.nama): a colour filter and its intensity.
package com.faceunity.nama.entity;

public class FaceBeautyFilterBean {
    private final String key;
    private double intensity;

    public FaceBeautyFilterBean(String key, double intensity) {
        this.key = key;
        this.intensity = intensity;
    }

    public String getKey() {
        return key;
    }

    public double getIntensity() {
        return intensity;
    }

    public void setIntensity(double intensity) {
        this.intensity = intensity;
    }
}
