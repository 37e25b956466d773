// Stand-in for GuideView (com.binioter:guideview, github binIoter/GuideView), not served by any registry.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/** A view the guide places beside its highlighted target. */
public interface Component {
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    int FIT_START = 16;
    int FIT_CENTER = 32;
    int FIT_END = 48;

    int ROUNDRECT = 0;
    int CIRCLE = 1;

    /** The view to show, inflated without a parent. */
    View getView(LayoutInflater inflater);

    /** Side of the target the view is placed on: one of the ANCHOR_ values. */
    int getAnchor();

    /** Alignment along that side: one of the FIT_ values. */
    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
