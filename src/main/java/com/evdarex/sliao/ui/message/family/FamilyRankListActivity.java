/*
 * Shows a family's rankings as swipeable pages, one per entry of titles, each a
 * FamilyRankListFragment for the same family. initBeforeView reads familyId from saved state or
 * the launch extras, and onSaveInstanceState writes it back so a recreated activity keeps it.
 * onViewCreated builds the pager and then calls initIndicator, which needs viewPager and
 * magicIndicator already assigned. initIndicator builds the title strip and binds it to the pager.
 * Tapping a title goes through selectTab, which moves the pager and the indicator together.
 */
package com.evdarex.sliao.ui.message.family;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.magicindicator.CommonNavigator;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.MagicIndicator;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.family.listener.FamilyRankListFragment;
import app.indicator.ViewPagerHelper;
import navigator.TitleNavigatorAdapter;
import app.util.DensityUtils;

import java.util.Arrays;

public class FamilyRankListActivity extends BaseActivity {
    /**
     * The same key is used for the launch extras built by createBundle and for the saved state, so
     * initBeforeView can read either source the same way.
     */
    public static final String familyIdKey = FamilyRankListActivity.class.getName() + ".family_id";
    /**
     * Resolved from the application context when the activity instance is built. Its length sets
     * the page count, the offscreen limit and the tab list, so pages and tabs always match.
     */
    public final String[] titles = new String[]{Utils.getApp().getString(R.string.app_home_rank_list_title_wealth),
            Utils.getApp().getString(R.string.app_home_rank_list_title_charm),
            Utils.getApp().getString(R.string.app_home_rank_list_title_intimacy)};
    public ViewPager2 viewPager;

    public MagicIndicator magicIndicator;

    public TitleNavigatorAdapter navigatorAdapter;

    public long familyId;

    /**
     * Callers must put this bundle into the launching intent as extras, since initBeforeView reads
     * getIntent().getExtras().
     */
    public static Bundle createBundle(long familyId) {
        Bundle arg = new Bundle();
        arg.putLong(familyIdKey, familyId);
        return arg;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_famify_rank_list;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority, so a restored activity keeps the familyId it saved. If the
        // key is absent, getLong yields 0.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        familyId = args.getLong(familyIdKey);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(familyIdKey, familyId);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.iv_return).setOnClickListener(this::onBackClicked);
        viewPager = findViewById(R.id.vp_rank_type);
        magicIndicator = findViewById(R.id.md_title);
        viewPager.setAdapter(new FragmentStateAdapter(FamilyRankListActivity.this) {
            @Override
            public int getItemCount() {
                return titles.length;
            }

            @Override
            public Fragment createFragment(int position) {
                // The page position doubles as the rank type index. Every page gets the same
                // familyId.
                return FamilyRankListFragment.newInstance(position, familyId);
            }
        });
        // With three pages, a limit of three keeps every page's fragment within range, so
        // switching tabs does not tear a page down and rebuild it.
        viewPager.setOffscreenPageLimit(titles.length);

        initIndicator();
    }

    public final void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(FamilyRankListActivity.this);
        commonNavigator.setScrollPivotX(0.65f);
        navigatorAdapter = new TitleNavigatorAdapter() {
            @Override
            public void bindTitleView(SimplePagerTitleView v, Object o) {
                v.setText((String) o);
                // Unselected titles are white at 0xCC alpha and size 15. Selected titles are
                // opaque white and size 17.
                v.setNormalColor(Color.parseColor("#CCFFFFFF"));
                v.setmNormalSize(15);
                v.setmSelectedSize(17);
                v.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                // 20dp is converted to pixels and used as left and right padding only.
                v.setPadding(DensityUtils.dp2px(20.0F), 0, DensityUtils.dp2px(20.0F), 0);
            }

            @Override
            public void bindIndicator(LinePagerIndicator linePagerIndicator) {
                linePagerIndicator.setLineHeight(DensityUtils.dp2px(2.67f));
                linePagerIndicator.setLineWidth(DensityUtils.dp2px(16.67f));
                linePagerIndicator.setRoundRadius(DensityUtils.dp2px(1.33f));
                linePagerIndicator.setColors(Color.parseColor("#FFFFFF"));
            }
        };
        // Title taps are routed to selectTab, which receives the tapped view and its index.
        navigatorAdapter.setOnTitleClickListener(this::selectTab);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // This lets pager swipes move the indicator. The titles are then handed to the adapter as
        // a list view of the same array.
        ViewPagerHelper.bindPager(magicIndicator, viewPager);
        navigatorAdapter.setTitles(Arrays.asList(titles));
    }

    /**
     * Switches the page without smooth scrolling. It then tells the indicator directly that the
     * position is selected, with a zero scroll offset, so the underline lands exactly on the
     * tapped title.
     */
    private void selectTab(SimplePagerTitleView simplePagerTitleView, int position) {
        viewPager.setCurrentItem(position, false);
        magicIndicator.onPageSelected(position);
        magicIndicator.onPageScrolled(position, 0, 0);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * A static entry point that forwards to the private back handler on the given activity.
     */
    public static void onBackClicked(FamilyRankListActivity activity, View view) {
        activity.onBackClicked(view);
    }
}
