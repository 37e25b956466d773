// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, github yyued/SVGAPlayer-Android 2.x), not served by any registry.
package com.opensource.svgaplayer;

/** Told by SVGAImageView as its animation runs. */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
