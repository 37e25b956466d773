/*
 * Connects a ViewPager2 to a MagicIndicator by registering a page-change callback that passes
 * scroll state, scroll offset and selection to the indicator unchanged.
 */
package app.indicator;

import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.magicindicator.MagicIndicator;

public abstract class ViewPagerHelper {
    public static void bindPager(MagicIndicator magicIndicator, ViewPager2 viewPager) {
        // Each call registers a new callback, so binding the same pair twice forwards every event
        // twice.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}
