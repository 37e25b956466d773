// Stand-in for FaceUnity's nama module (com.faceunity.nama), the data factory of the sticker panel:
// it loads the sticker prop chosen by index into the render kit of the native Nama SDK. No effect is
// drawn here and no sticker bundle ships, so the factory keeps the chosen prop and which one was
// last loaded.
package com.faceunity.nama.data;

public class PropDataFactory {
    private int currentPropIndex;
    private int loadedPropIndex = -1;

    public PropDataFactory(int index) {
        currentPropIndex = index;
    }

    /** Loads the chosen prop into the render kit, replacing the one loaded before. */
    public void bindCurrentRenderer() {
        loadedPropIndex = currentPropIndex;
    }
}
