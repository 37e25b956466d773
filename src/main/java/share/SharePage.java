package share;

/**
 * A page of the invite-share screen: the screen's refresh layout drives the current page.
 */
public interface SharePage {
    void refresh();

    void loadMore();
}
