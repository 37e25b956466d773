/*
 * Hosts one MessageHelpFragment in a one-page ViewPager2 and lets that fragment drive the status
 * bar style and the action bar's right button. The fragment field is filled either when the
 * adapter creates page 0 or, after recreation, by looking up the restored page under the "f0" tag
 * that FragmentStateAdapter gives the item with id 0. The status bar methods defer to the fragment
 * only while page 0 is current and the fragment reports a non-null preference. In every other case
 * they fall back to the base activity.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.message.TapCallback;
import app.util.ThrottleClickListener;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

public class MessageHelpActivity extends BaseActivity {
    /**
     * Handed to the fragment when page 0 is created, and both tap handlers have empty bodies.
     */
    private final TapCallback callback = new TapCallback() {
        @Override
        public void onSingleTap() {

        }

        @Override
        public void onDoubleTap() {

        }
    };
    private MessageHelpFragment fragment = null;
    private CustomActionBar actionBar;
    private ViewPager2 viewPager;

    @Override
    public boolean isStatusBarDark() {
        // A null preference from the fragment means it expresses no choice, so the base activity's
        // value is used instead.
        if (viewPager.getCurrentItem() == 0 && fragment != null && fragment.getStatusBarDark() != null) {
            return Boolean.TRUE.equals(fragment.getStatusBarDark());
        }
        return super.isStatusBarDark();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        getActionBar();
        actionBar = findViewById(R.id.actionbar);

        // The tap forwards the clicked view to the fragment so its options can anchor there, and
        // it is ignored while the fragment is still unknown.
        actionBar.setRightIcon(getString(R.string.app_message_greet), R.mipmap.app_clear_notice_message_black, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (fragment != null) {
                    fragment.showMessageOptions(v);
                }
            }
        });

        viewPager = findViewById(R.id.vp_main);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        // The field is set when the adapter builds page 0, or taken from the
                        // restored page after recreation, so it may be null until then; the null
                        // checks elsewhere cover that window.
                        fragment = MessageHelpFragment.newInstance(callback);
                        return fragment;
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                // With a count of 1 only position 0 is ever requested, so the default branch
                // returns a blank Fragment that is not expected to appear.
                return 1;
            }
        });
        viewPager.setCurrentItem(0);
        // On recreation FragmentStateAdapter restores page 0 itself and does not call
        // createFragment, so the field would otherwise stay null.
        if (fragment == null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f0");
            if (restored instanceof MessageHelpFragment) {
                fragment = (MessageHelpFragment) restored;
            }
        }
    }

    @Override
    public void updateStatusBarDark() {
        // Uses the same three conditions as isStatusBarDark, so the fragment restyles the bar only
        // when it also supplied the dark flag.
        if (viewPager.getCurrentItem() == 0 && fragment != null && fragment.getStatusBarDark() != null) {
            fragment.updateStatusBarDark();
        } else super.updateStatusBarDark();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_message_help;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }
}
