/*
 * Shows a family's member list and, when showVisitor is set, a second visitor list, as ViewPager2
 * pages built from FamilyMemberListFragment. The family id and two flags come from saved state or
 * the launch extras and are passed to each fragment as it is created. The radio tabs and the pager
 * are kept in step in both directions. A sort popup sets sortType and pushes it to the first page
 * through its CodeCallback.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.callback.CodeCallback;
import app.family.listener.FamilyMemberListFragment;
import app.util.DensityUtils;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import razerdp.basepopup.QuickPopupBuilder;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.QuickPopupConfig;

/**
 * 家族成员列表和游客列表，最多两个Fragment。
 */
public class FamilyMemberListActivity extends BaseActivity {
    /**
     * Three keys, each used for both the launch extras and saved instance state.
     */
    public static final String EXTRA_FAMILY_ID = FamilyMemberListActivity.class.getName() + ".family_id";
    public static final String EXTRA_SHOW_VISITOR = FamilyMemberListActivity.class.getName() + ".is_show_visitor";
    public static final String EXTRA_EXCHANGE_PATRIARCH = FamilyMemberListActivity.class.getName() + ".is_exchange_patriarch";

    public long familyId;
    public boolean showVisitor;
    public boolean exchangePatriarch;
    /**
     * 0 is the default order, and sortAsc sets 1. Fragments created later receive the current
     * value.
     */
    public int sortType = 0;
    /**
     * Collects fragments in the order the adapter creates them and never removes any. After
     * recreation it starts empty, which is why firstFragment asks the fragment manager first.
     */
    public final List<Fragment> fragments = new ArrayList<>(2);
    public static Bundle createBundle(long familyId, boolean showVisitor, boolean exchangePatriarch) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_FAMILY_ID, familyId);
        bundle.putBoolean(EXTRA_SHOW_VISITOR, showVisitor);
        bundle.putBoolean(EXTRA_EXCHANGE_PATRIARCH, exchangePatriarch);
        return bundle;
    }

    public CustomActionBar actionBar;
    public ViewPager2 viewPager;
    public RadioGroup tabGroup;
    public RadioButton memberRadio;
    public RadioButton visitorRadio;
    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        familyId = bundle.getLong(EXTRA_FAMILY_ID);
        showVisitor = bundle.getBoolean(EXTRA_SHOW_VISITOR);
        exchangePatriarch = bundle.getBoolean(EXTRA_EXCHANGE_PATRIARCH);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_FAMILY_ID, familyId);
        outState.putBoolean(EXTRA_SHOW_VISITOR, showVisitor);
        outState.putBoolean(EXTRA_EXCHANGE_PATRIARCH, exchangePatriarch);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        viewPager = findViewById(R.id.vp_user);
        tabGroup = findViewById(R.id.rg_top_title);
        memberRadio = findViewById(R.id.rb_member);
        visitorRadio = findViewById(R.id.rb_visitor);


        //  设置 menu
        actionBar.setRightIcon(getString(R.string.app_family_member_list), R.mipmap.app_family_member_list_sort_icon, this::showSortMenuPopup);

        // With a single page, the visitor tab is hidden to match getItemCount.
        visitorRadio.setVisibility(showVisitor ? View.VISIBLE : View.GONE);

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The position is passed as the list kind: 0 for members and 1 for visitors.
                FamilyMemberListFragment fragment = FamilyMemberListFragment.newInstance(position, familyId, sortType, exchangePatriarch);
                fragments.add(fragment);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return showVisitor ? 2 : 1;
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rb_member);
                        // The underline appears on the member tab only when the visitor tab is
                        // shown, so a lone tab has no indicator.
                        memberRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, showVisitor ? R.drawable.app_square_title_selection_bottom_line : 0);
                        visitorRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case 1:
                        tabGroup.check(R.id.rb_visitor);
                        visitorRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.app_square_title_selection_bottom_line);
                        memberRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                }
            }
        });
        // Switching pages here triggers onPageSelected, which checks the same radio again;
        // RadioGroup.check returns early for an id that is already checked, so the two listeners
        // do not loop.
        tabGroup.setOnCheckedChangeListener(((group, checkedId) -> {
            if (checkedId == R.id.rb_member) {
                viewPager.setCurrentItem(0, false);
            } else if (checkedId == R.id.rb_visitor) {
                viewPager.setCurrentItem(1, false);
            }
        }));
    }



    @Override
    public int getLayoutId() {
        return R.layout.app_activity_famify_member_list;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    private void sortAsc(View view) {
        // The first page's fragment must implement CodeCallback, or the cast throws
        // ClassCastException; the visitor page, if present, is not re-sorted.
        sortType = 1;
        ((CodeCallback) firstFragment()).onResult(sortType);
    }

    private Fragment firstFragment() {
        // Pages restored after recreation skip createFragment, so page 0 is found by the tag the
        // adapter gave it.
        Fragment first = getSupportFragmentManager().findFragmentByTag("f0");
        return first != null ? first : fragments.get(0);
    }

    private void sortDesc(View view) {
        sortType = 0;
        ((CodeCallback) firstFragment()).onResult(sortType);
    }

    private void showSortMenuPopup(View v) {
        // Anchors the popup to the action bar's sort icon, shifted 26dp. The true argument to
        // withClick closes the popup after either option is tapped.
        QuickPopupBuilder.with(this)
                .contentView(R.layout.app_widget_family_member_user_list)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.START | Gravity.BOTTOM)
                        .offsetX(DensityUtils.dp2px(26.0F))
                        .withClick(R.id.tv_today_exp, view -> sortAsc(view), true)
                        .withClick(R.id.tv_total_exp, view -> sortDesc(view), true))
                .show(v);
    }

    /**
     * The static forwarders reach the private sort handlers from callers that hold only the
     * activity.
     */
    public static void onSortAscClick(FamilyMemberListActivity activity, View view) {
        activity.sortAsc(view);
    }

    public static void onSortDescClick(FamilyMemberListActivity activity, View view) {
        activity.sortDesc(view);
    }

    public static void showSortMenu(FamilyMemberListActivity activity, View view) {
        activity.showSortMenuPopup(view);
    }
}
