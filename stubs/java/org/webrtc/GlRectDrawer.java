// Stand-in for Google WebRTC (org.webrtc): the drawer for plain rectangles. The stand-in renderer
// draws with a Canvas, so this drawer holds no GL program to release.
package org.webrtc;

public class GlRectDrawer implements RendererCommon.GlDrawer {
    private boolean released;

    @Override
    public void release() {
        released = true;
    }
}
