// Stand-in for the FaceUnity Nama SDK (com.faceunity.core): names an effect bundle file by its
// path. The stand-in loads no bundle.
package com.faceunity.core.entity;

public class FUBundleData {
    private final String path;

    public FUBundleData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
