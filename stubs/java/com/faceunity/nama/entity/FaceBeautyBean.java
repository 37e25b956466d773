// Stand-in for FaceUnity's nama module (com.faceunity.nama): one face beauty parameter offered in
// the beauty panel, named by its parameter key.
package com.faceunity.nama.entity;

public class FaceBeautyBean {
    private final String key;

    public FaceBeautyBean(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
