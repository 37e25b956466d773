/*
 * Hosts two GuardianListFragment pages in a ViewPager2, one for each of positions 0 and 1, with
 * two tab headers that switch pages and whose styling follows the selected page. Tab and explain
 * clicks go through ClickThrottle before reaching onThrottleClick. The explain button opens a
 * popup with help text anchored to it, and the return button finishes the activity directly. Tab
 * styling is updated both from clicks and from the pager's page callback, so swiping and tapping
 * leave the headers in the same state.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.mine.GuardianListFragment;
import app.util.ClickThrottle;
import app.util.DensityUtils;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.mine.widget.MyVipPrivilegeDescPopupWindow;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import razerdp.basepopup.BasePopupWindow;

public class GuardianActivity extends BaseActivity implements ThrottleClickListener {

    private RelativeLayout myGuardLayout;
    private RelativeLayout guardMeLayout;

    private TextView myGuardText;
    /**
     * Indicator views that updateTabStyle shows or hides for each tab.
     */
    private View fansIndicator;
    private TextView guardMeText;
    private View followIndicator;

    private ViewPager2 viewPager;

    private ImageView returnButton;
    private ImageView explainButton;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_guardian;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        myGuardLayout = (RelativeLayout) findViewById(R.id.rl_my_guard);
        guardMeLayout = (RelativeLayout) findViewById(R.id.rl_guard_me);

        myGuardText = (TextView) findViewById(R.id.tv_my_guard);
        fansIndicator = findViewById(R.id.vw_fans);
        guardMeText = (TextView) findViewById(R.id.tv_guard_me);
        followIndicator = findViewById(R.id.vw_follow);

        viewPager = (ViewPager2) findViewById(R.id.vp_guardian);

        returnButton = (ImageView) findViewById(R.id.iv_return);
        explainButton = (ImageView) findViewById(R.id.iv_explain);

        // Return is not throttled; the two tabs and the explain button are registered with the
        // throttled listener below.
        returnButton.setOnClickListener(view -> finish());

        myGuardLayout.setOnClickListener(this);
        guardMeLayout.setOnClickListener(this);
        explainButton.setOnClickListener(this);

        // Styles the headers for page 0 before the pager is set up, matching the page ViewPager2
        // opens on.
        updateTabStyle(0);

        setupViewPager();
    }

    /**
     * Position 0 gives the first header white normal text with its indicator hidden, and the
     * second semi-transparent white bold text with its indicator shown. Any other position applies
     * the reverse.
     */
    private void updateTabStyle(int position) {
        if (position == 0) {
            myGuardText.setTextColor(Color.WHITE);
            myGuardText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            fansIndicator.setVisibility(View.INVISIBLE);
            guardMeText.setTextColor(0x80FFFFFF);
            guardMeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            followIndicator.setVisibility(View.VISIBLE);
        } else {
            myGuardText.setTextColor(0x80FFFFFF);
            myGuardText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            fansIndicator.setVisibility(View.VISIBLE);
            guardMeText.setTextColor(Color.WHITE);
            guardMeText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            followIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private void setupViewPager() {
        // The adapter is tied to this activity. Each page is a GuardianListFragment built from its
        // position, and the page count is fixed at 2.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return GuardianListFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });

        // Keeps the headers in step with swipes; positions other than 0 and 1 are ignored.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        updateTabStyle(0);
                        break;
                    case 1:
                        updateTabStyle(1);
                        break;
                }
            }
        });
    }

    @Override
    public int getThrottleTime() {
        // The throttle interval is ClickThrottle's default for this activity.
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // Forwards each registered click to ClickThrottle; the handling for each view lives in
        // onThrottleClick.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
        if (v.getId() == R.id.rl_my_guard) {
            // Styling is applied here as well as in the page callback, because selecting the page
            // the pager is already on reports no page change.
            viewPager.setCurrentItem(0);
            updateTabStyle(0);
        } else if (v.getId() == R.id.rl_guard_me) {
            viewPager.setCurrentItem(1);
            updateTabStyle(1);
        } else if (v.getId() == R.id.iv_explain) {
            // The popup aligns to the explain button's bottom-end side and is nudged 2 dp left and
            // 8 dp up, converted to pixels for this screen.
            new MyVipPrivilegeDescPopupWindow(this).setContent(getString(R.string.app_activity_guardian_explain))
                    .setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
                    .setPopupGravity(Gravity.BOTTOM | Gravity.END)
                    .setOffsetX(-DensityUtils.dp2pxWithContext(this, 2.0F))
                    .setOffsetY(-DensityUtils.dp2pxWithContext(this, 8.0F))
                    .showPopupWindow(explainButton);
        }
    }
}
