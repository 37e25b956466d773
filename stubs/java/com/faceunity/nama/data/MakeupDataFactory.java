// Stand-in for FaceUnity's nama module (com.faceunity.nama), the data factory of the makeup panel:
// it loads the makeup combination chosen by index into the render kit of the native Nama SDK. No
// effect is drawn here and no makeup bundle ships, so the factory keeps the chosen combination and
// which one was last loaded.
package com.faceunity.nama.data;

public class MakeupDataFactory {
    private int currentCombinationIndex;
    private int loadedCombinationIndex = -1;

    public MakeupDataFactory(int index) {
        currentCombinationIndex = index;
    }

    /** Loads the chosen combination into the render kit, replacing the one loaded before. */
    public void bindCurrentRenderer() {
        loadedCombinationIndex = currentCombinationIndex;
    }
}
