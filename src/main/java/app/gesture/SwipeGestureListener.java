/*
 * Turns a horizontal fling into a page change on the attached PageScrollListener: a swipe to the
 * right calls onPreviousPage and a swipe to the left calls onNextPage.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that reports horizontal flings to the provided listener.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public PageScrollListener listener;

    public SwipeGestureListener() {
    }

    public void setListener(PageScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The first event of a fling can be null; such a fling is reported as not handled.
        if (e1 == null) {
            return false;
        }
        boolean result = true;
        try {
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // A fling counts only if it moves more along x than y, travels over 200 pixels and is
            // faster than 200 pixels per second. For example, 250 px to the right at 300 px/s
            // calls onPreviousPage.
            if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > 200.0F && Math.abs(velocityX) > 200.0F) {
                if (diffX > 0.0F) {
                    // With no listener set, a qualifying fling is still reported as handled.
                    if (listener != null) {
                        listener.onPreviousPage();
                    }
                } else if (listener != null) {
                    listener.onNextPage();
                }
            } else {
                result = false;
            }
        } catch (Exception exception) {
            // An exception is printed and the fling is still reported as handled, because result
            // stays true.
            exception.printStackTrace();
        }
        return result;
    }

    public SwipeGestureListener(PageScrollListener listener) {
        this.listener = listener;
    }
}
