/*
 * Callbacks for a page change starting and ending, and for scroll progress and settling, each
 * given vc and a position.
 */
package ui.pager;

public interface PageScrollListener {

    void onPageChangeStart(int vc, int pos);

    void onPageScrollProgress(int vc, int pos, float offset, boolean moving);

    void onPageChangeEnd(int vc, int pos);

    void onPageScrollSettled(int vc, int pos, float offset, boolean moving);
}
