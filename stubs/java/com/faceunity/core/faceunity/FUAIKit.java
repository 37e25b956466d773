// Stand-in for the FaceUnity Nama SDK (com.faceunity.core): settings of the AI trackers. No tracker
// runs here, so no face is ever found (confidence 0); the settings are kept.
package com.faceunity.core.faceunity;

public class FUAIKit {
    private static FUAIKit instance;

    private int maxFaces = 1;
    private boolean detectSmallFace;

    public static synchronized FUAIKit getInstance() {
        if (instance == null) {
            instance = new FUAIKit();
        }
        return instance;
    }

    public void setMaxFaces(int maxFaces) {
        this.maxFaces = Math.max(1, maxFaces);
    }

    public void fuFaceProcessorSetDetectSmallFace(boolean enable) {
        detectSmallFace = enable;
    }

    public float getFaceProcessorGetConfidenceScore(int faceIndex) {
        return 0f;
    }
}
