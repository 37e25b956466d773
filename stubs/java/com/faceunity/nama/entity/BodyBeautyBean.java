// Stand-in for FaceUnity's nama module (com.faceunity.nama): one body beauty parameter offered in
// the beauty panel, named by its key.
package com.faceunity.nama.entity;

public class BodyBeautyBean {
    private final String key;

    public BodyBeautyBean(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
