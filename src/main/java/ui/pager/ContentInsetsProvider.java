/*
 * Page scroll listener that also reports the content's top, bottom, left and right insets.
 */
package ui.pager;

public interface ContentInsetsProvider extends PageScrollListener {

    int getContentTop();

    int getContentBottom();

    int getContentLeft();

    int getContentRight();
}
