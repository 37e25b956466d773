package app.gesture;

/**
 * Receives page swipes and scrolls. A left swipe means the next page and a right swipe the
 * previous one; override only the callbacks of interest.
 */
public abstract class PageScrollListener {

    public void onNextPage() {
    }

    public void onPreviousPage() {
    }

    public void onScrollUp() {
    }

    public void onScrollDown() {
    }
}
