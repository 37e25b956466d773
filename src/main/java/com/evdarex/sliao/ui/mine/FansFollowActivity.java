/*
 * Shows a three-page pager of chum, follow and fans lists under a tab row whose styling tracks the
 * visible page. The page index always equals the type value: 0 opens IntimacyMessageFragment, 1
 * the follow page and 2 the fans page. The start page comes from the TYPE int in the saved state
 * or launch extras. Tab taps pass through ClickThrottle to onThrottleClick, which moves the pager
 * and restyles; swipes restyle through the page callback. The self focus counts are fetched once,
 * when the pager is set up, and written into the fans and follow labels.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.error2.TransferCallback;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.message.IntimacyMessageFragment;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import service.ServiceLocator;

import app.mine.FansFollowFragment;


import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

public class FansFollowActivity extends BaseActivity implements ThrottleClickListener {
    /**
     * Bundle key for the start tab; read in initBeforeView and written back in
     * onSaveInstanceState.
     */
    public static final String TYPE = FansFollowActivity.class.getName() + ".Type";

    public RelativeLayout fansLayout;
    public RelativeLayout followLayout;
    public RelativeLayout chumLayout;
    public TextView fansText;
    public TextView followText;
    public TextView chumText;
    public View fansLine;
    public View followLine;
    public View chumLine;
    public ViewPager2 viewPager;
    public ImageView returnIcon;

    /**
     * Current tab, equal to the pager position: 0 chum, 1 follow, 2 fans. It stays null only when
     * neither saved state nor extras exist, and setupViewPager then falls back to 0.
     */
    public Integer type;

    /**
     * Builds the launch extras that initBeforeView reads; pass 0, 1 or 2 to pick the starting
     * page.
     */
    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        return bundle;
    }

    /**
     * Appends each fetched total in parentheses to its label, e.g. a fans count of 12 gives the
     * fans label followed by (12); the chum label is left unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void updateCounts(FocusInfoBean focusInfoBean) {
        fansText.setText(getString(R.string.app_fans_follow_fans) + "(" + focusInfoBean.getFansNum() + ")");
        followText.setText(getString(R.string.app_fans_follow_follow) + "(" + focusInfoBean.getFocusNum() + ")");
    }

    /**
     * Bolds, colors and underlines the selected tab while resetting the other two. 1 selects
     * follow, 0 selects chum, and any other value, including 2, selects fans.
     */
    public final void updateTabStyle(int type) {
        @ColorInt int normalColor = getResources().getColor(R.color.app_color_333333);
        @ColorInt int selectedColor = getResources().getColor(R.color.app_color_666666);
        if (type == 1) {
            //1:关注
            fansText.setTextColor(normalColor);
            fansText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            fansLine.setVisibility(View.INVISIBLE);

            chumText.setTextColor(normalColor);
            chumText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            chumLine.setVisibility(View.INVISIBLE);

            followText.setTextColor(selectedColor);
            followText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            followLine.setVisibility(View.VISIBLE);
        } else if (type == 0) {
            //0:挚友
            chumText.setTextColor(selectedColor);
            chumText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            chumLine.setVisibility(View.VISIBLE);

            fansText.setTextColor(normalColor);
            fansText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            fansLine.setVisibility(View.INVISIBLE);

            followText.setTextColor(normalColor);
            followText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            followLine.setVisibility(View.INVISIBLE);
        } else {
            //2:粉丝
            fansText.setTextColor(selectedColor);
            fansText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            fansLine.setVisibility(View.VISIBLE);


            chumText.setTextColor(normalColor);
            chumText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            chumLine.setVisibility(View.INVISIBLE);


            followText.setTextColor(normalColor);
            followText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            followLine.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("CheckResult")
    public final void setupViewPager() {
        // Counts load asynchronously and are delivered on the main thread because updateCounts
        // touches views; AutoDispose drops the result once the activity's lifecycle scope ends,
        // and errors go to TransferCallback.
        SelfRepository.getInstance().getSelfFocusInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::updateCounts, ServiceLocator.get(TransferCallback.class)::onError);

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The position order must match updateTabStyle and onThrottleClick: 0 chum, 1
                // follow, 2 fans.
                switch (position) {
                    case 0:
                        return IntimacyMessageFragment.newInstance();
                    case 1:
                        return FansFollowFragment.newInstance(0);
                    case 2:
                        return FansFollowFragment.newInstance(2);
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Keeps tab styling in sync when the page changes by swipe as well as by tap.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 1:
                        updateTabStyle(1);
                        break;
                    case 2:
                        updateTabStyle(2);
                        break;
                    case 0:
                        updateTabStyle(0);
                        break;
                }
            }
        });
        // A null type opens the first page.
        viewPager.setCurrentItem(type == null ? 0 : type);
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    /**
     * Each tab tap is handed to ClickThrottle together with this listener rather than acted on
     * here.
     */
    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
        // Sets type before moving the pager so the field, and therefore onSaveInstanceState,
        // reflects the chosen tab; restyling here does not wait for the page callback.
        if (v.getId() == R.id.rl_follow) {
            type = 1;
            viewPager.setCurrentItem(type);
            updateTabStyle(type);
        } else if (v.getId() == R.id.rl_fans) {
            type = 2;
            viewPager.setCurrentItem(type);
            updateTabStyle(type);
        } else if (v.getId() == R.id.rl_chum) {
            type = 0;
            viewPager.setCurrentItem(type);
            updateTabStyle(type);
        }
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the launch extras, so a recreated activity reopens the
        // last chosen tab. Bundle.getInt returns 0 for a missing key, so extras without TYPE open
        // the chum page.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt(TYPE);
        }

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written while type is null; a restored bundle without the key then yields 0
        // in initBeforeView.
        if (type != null) {
            outState.putInt(TYPE, type);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_fans_follow;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        fansLayout = (RelativeLayout) findViewById(R.id.rl_fans);
        followLayout = (RelativeLayout) findViewById(R.id.rl_follow);
        chumLayout = (RelativeLayout) findViewById(R.id.rl_chum);
        fansText = (TextView) findViewById(R.id.tv_fans);
        fansLine = findViewById(R.id.vw_fans);
        followText = (TextView) findViewById(R.id.tv_follow);
        followLine = findViewById(R.id.vw_follow);
        chumText = (TextView) findViewById(R.id.tv_chum);
        chumLine = findViewById(R.id.vw_chum);
        viewPager = (ViewPager2) findViewById(R.id.vp_fans_follow);
        returnIcon = (ImageView) findViewById(R.id.iv_return);

        // The back icon only closes the activity.
        returnIcon.setOnClickListener(v -> {
            finish();
        });
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        chumLayout.setOnClickListener(this);

        // Runs after all views are bound, because both the count subscription and the page
        // callback write to the tab labels.
        setupViewPager();
    }

}
