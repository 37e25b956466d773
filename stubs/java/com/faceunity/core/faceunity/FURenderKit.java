// Stand-in for the FaceUnity Nama SDK (com.faceunity.core), whose render kit draws the effects
// natively with OpenGL. The stand-in holds the effect models the app loads into it and the AI
// settings; release() unloads them.
package com.faceunity.core.faceunity;

import com.faceunity.core.model.bodyBeauty.BodyBeauty;
import com.faceunity.core.model.facebeauty.FaceBeauty;

public class FURenderKit {
    private static FURenderKit instance;

    private FaceBeauty faceBeauty;
    private BodyBeauty bodyBeauty;

    public static synchronized FURenderKit getInstance() {
        if (instance == null) {
            instance = new FURenderKit();
        }
        return instance;
    }

    public synchronized FaceBeauty getFaceBeauty() {
        return faceBeauty;
    }

    public synchronized void setFaceBeauty(FaceBeauty faceBeauty) {
        this.faceBeauty = faceBeauty;
    }

    public synchronized BodyBeauty getBodyBeauty() {
        return bodyBeauty;
    }

    public synchronized void setBodyBeauty(BodyBeauty bodyBeauty) {
        this.bodyBeauty = bodyBeauty;
    }

    public FUAIKit getFUAIController() {
        return FUAIKit.getInstance();
    }

    public synchronized void release() {
        faceBeauty = null;
        bodyBeauty = null;
    }
}
