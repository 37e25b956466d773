// Stand-in for FaceUnity's nama module (com.faceunity.nama): tracking and frame-rate reports of
// the renderer.
package com.faceunity.nama.listener;

import com.faceunity.core.enumeration.FUAIProcessorEnum;

public interface FURendererListener {

    /** The number of faces or bodies found changed. */
    void onTrackStatusChanged(FUAIProcessorEnum type, int status);

    /** Average frame rate and render time (ms) over the last frames. */
    void onFpsChanged(double fps, double callTime);
}
