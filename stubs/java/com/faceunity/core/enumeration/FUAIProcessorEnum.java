// Stand-in for the FaceUnity Nama SDK (com.faceunity.core): which AI tracker runs, face or body.
package com.faceunity.core.enumeration;

public enum FUAIProcessorEnum {
    FACE_PROCESSOR,
    HUMAN_PROCESSOR
}
