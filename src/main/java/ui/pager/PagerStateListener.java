/*
 * Receives pager reset and ready signals plus scroll state, offset and selection changes.
 */
package ui.pager;

public interface PagerStateListener {

    void onPagerReset();

    void onPagerReady();


    void onPageScrollStateChanged(int state);


    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);


    void onPageSelected(int position);
}
