/*
 * Shows a two-page leaderboard, wealth then charm, in a ViewPager2 under a clickable title strip
 * built from the titles array. The starting page is an int read from the launch extras, or from
 * the saved state after recreation, and the same key is written back on save. Title clicks and
 * swipes both move the pager. The explain button opens the rules screen with the page now on
 * screen. initIndicator reads viewPager, so it runs only after the pager has been found and given
 * its adapter.
 */
package com.evdarex.sliao.ui.home.rankList;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.indicator.ViewPagerHelper;
import app.navigation.ActivityNavigator;
import app.rank.RankListFragment;
import navigator.TitleNavigatorAdapter;
import app.util.DensityUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.magicindicator.CommonNavigator;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.MagicIndicator;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import java.util.Arrays;

public class RankListActivity extends BaseActivity {
    /**
     * The page index travels under this key in both the launch bundle and the saved state, and
     * prefixing the class name keeps it apart from other extras.
     */
    public static final String EXTRA_TYPE = RankListActivity.class.getName() + ".type";

    public ImageView returnButton;
    public ViewPager2 viewPager;
    public ImageView explainButton;
    public MagicIndicator titleIndicator;
    public TitleNavigatorAdapter titleAdapter;
    /**
     * Page index to open, 0 for wealth or 1 for charm. It is read once and not updated when the
     * user changes pages, so onSaveInstanceState stores the starting value.
     */
    public int rankType;
    /**
     * The array order fixes the page order (index 0 wealth, 1 charm) and its length sets the
     * pager's item count. The strings are resolved through the application context when the
     * activity is constructed.
     */
    public final String[] titles = new String[]{
            Utils.getApp().getString(R.string.app_home_rank_list_title_wealth),
            Utils.getApp().getString(R.string.app_home_rank_list_title_charm)};

    /**
     * Builds the extras for launching this screen, where type is the page index to show first.
     */
    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        return bundle;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // On first start this reads the launch extras, which must be present, for example from
        // createBundle; after recreation it reads the saved bundle instead. A missing key yields
        // 0, the wealth page.
        Bundle arguments = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        rankType = arguments.getInt(EXTRA_TYPE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_TYPE, rankType);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        returnButton = findViewById(R.id.iv_return);
        viewPager = findViewById(R.id.vp_rank_type);
        titleIndicator = findViewById(R.id.md_title);
        explainButton = findViewById(R.id.iv_explain);

        returnButton.setOnClickListener(this::onReturnClicked);

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is the wealth list (rank type 10) and 1 the charm list (type 20), in
                // the order of titles.
                return RankListFragment.newInstance((position + 1) * 10);
            }

            @Override
            public int getItemCount() {
                return titles.length;
            }
        });
        // rankType is used directly as the adapter position, so 1 opens the charm page; false
        // jumps there without a scroll animation.
        viewPager.setCurrentItem(rankType, false);
        // A limit equal to the page count, here 2, keeps both fragments alive, so switching pages
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(titles.length);

        explainButton.setOnClickListener(this::onExplainClicked);

        initIndicator();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_rank_list;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    private void onReturnClicked(View v) {
        finish();
    }

    private void onExplainClicked(View v) {
        // Sends the current pager index rather than rankType, so the rules match the page on
        // screen even after the user has swiped.
        ActivityNavigator.getInstance().openRankListRuler(this, viewPager.getCurrentItem());
    }

    public final void initIndicator() {
        final RankListActivity activity = this;
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        (titleAdapter = new TitleNavigatorAdapter<String>() {
            @Override
            public void bindIndicator(LinePagerIndicator indicator) {
                indicator.setLineHeight(DensityUtils.dp2px(2.67f));
                indicator.setLineWidth(DensityUtils.dp2px(16.67f));
                indicator.setRoundRadius(DensityUtils.dp2px(1.33f));
                // The indicator line is solid white, 2.67dp high and 16.67dp wide, with rounded
                // ends.
                indicator.setColors(Color.parseColor("#FFFFFF"));
            }

            @Override
            public void bindTitleView(SimplePagerTitleView titleView, String item) {
                bindTitle(titleView, item);
            }

            public void bindTitle(SimplePagerTitleView titleView, String item) {
                titleView.setText(item);
                // CC is the alpha byte, about 80% opacity, so unselected titles are slightly
                // dimmed white and grow from size 15 to full white at size 17 when selected.
                titleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                titleView.setmNormalSize(15);
                titleView.setmSelectedSize(17);
                titleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                // 40dp of padding on each side spreads the two titles apart in the strip.
                titleView.setPadding(DensityUtils.dp2px(40.0f), 0, DensityUtils.dp2px(40.0f), 0);
            }
        }).setOnTitleClickListener(activity::selectPage);
        commonNavigator.setAdapter(titleAdapter);
        titleIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bindPager(titleIndicator, viewPager);
        titleAdapter.setTitles(Arrays.asList(titles));
    }

    /**
     * Because setCurrentItem is called with false there is no animated scroll. Passing
     * onPageSelected and a zero-offset onPageScrolled straight to the indicator moves its line
     * under the tapped title at once.
     */
    private void selectPage(SimplePagerTitleView titleView, int index) {
        viewPager.setCurrentItem(index, false);
        titleIndicator.onPageSelected(index);
        titleIndicator.onPageScrolled(index, 0, 0);
    }
}
