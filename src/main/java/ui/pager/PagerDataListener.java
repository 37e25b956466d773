/*
 * Receives an updated page list plus scroll state, scroll offset and selection changes.
 */
package ui.pager;

import java.util.List;

public interface PagerDataListener {

    void onPagesUpdated(List pages);

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
