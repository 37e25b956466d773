/*
 * Hosts three greeting-setting pages (text, audio and image) behind a radio tab row, plus a tip
 * line that shows the visible tab's limit and current count. The tabs drive the pager, and swiping
 * is turned off. The three listener callbacks store each reported count and redraw the tip only
 * when that tab is showing. A help icon in the action bar opens an intro dialog.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util2.NumberFormatter;

public class GreetSettingActivity extends BaseActivity implements GreetSettingTextFragment.Listener, GreetSettingAudioFragment.AudioListener, GreetSettingImageFragment.ImageListener {
    /**
     * Starts at -1 so the first selectTab call is never skipped by the equal-tab guard.
     */
    public int currentTab = -1;
    /**
     * Latest count per tab, kept so switching tabs can show it without asking the fragments.
     */
    public int textCount;
    public int audioCount;
    public int imageCount;
    public TextView tipText;
    public ViewPager2 contentPager;
    public RadioButton textRadio;
    public RadioButton audioRadio;
    public RadioButton imageRadio;

    /**
     * Returns at once for the tab already shown. Otherwise it highlights the chosen radio, formats
     * the tip with that tab's limit and count (10 for text, 3 for audio and image; e.g. 2 audio
     * items formats the audio tip with 3 and 2), and jumps the pager without animation.
     */
    public final void selectTab(int tab) {
        if (currentTab == tab) return;
        currentTab = tab;

        switch (tab) {
            case 0:
                textRadio.setTextColor(0xFFFFFFFF);
                audioRadio.setTextColor(0xFF727272);
                imageRadio.setTextColor(0xFF727272);
                tipText.setText(NumberFormatter.format(getString(R.string.app_greet_setting_tip_text), 10, textCount));
                contentPager.setCurrentItem(0, false);
                break;
            case 1:
                textRadio.setTextColor(0xFF727272);
                audioRadio.setTextColor(0xFFFFFFFF);
                imageRadio.setTextColor(0xFF727272);
                tipText.setText(NumberFormatter.format(getString(R.string.app_greet_setting_tip_audio), 3, audioCount));
                contentPager.setCurrentItem(1, false);
                break;
            case 2:
                textRadio.setTextColor(0xFF727272);
                audioRadio.setTextColor(0xFF727272);
                imageRadio.setTextColor(0xFFFFFFFF);
                tipText.setText(NumberFormatter.format(getString(R.string.app_greet_setting_tip_image), 3, imageCount));
                contentPager.setCurrentItem(2, false);
                break;
        }
    }

    public final void showIntroDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_intro_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_intro_content));
        dialog.setConfirmText(getString(R.string.app_common_known));
        dialog.hideButtons();
        // Confirm dismisses the dialog; cancel does nothing.
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {

            }
        });
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_greet_setting;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        CustomActionBar actionBar = findViewById(R.id.actionbar);
        tipText = findViewById(R.id.tv_tip);
        contentPager = findViewById(R.id.vp_content);
        RadioGroup tabGroup = findViewById(R.id.rg_tab);
        textRadio = findViewById(R.id.rb_text);
        audioRadio = findViewById(R.id.rb_audio);
        imageRadio = findViewById(R.id.rb_image);

        actionBar.setRightIcon(getString(R.string.app_greet_setting), R.mipmap.app_greet_setting_question, view -> handleIntroClick(view));

        tabGroup.setOnCheckedChangeListener((rg, id) -> onTabChecked(rg, id));
        // check may fire onTabChecked at once, before the pager has an adapter. The selectTab(0)
        // below then returns at the guard, and the pager still starts on page 0.
        tabGroup.check(R.id.rb_text);

        contentPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return GreetSettingTextFragment.newInstance();
                    case 1:
                        return GreetSettingAudioFragment.newInstance();
                    case 2:
                        return GreetSettingImageFragment.newInstance();
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Keeps one neighbouring page alive on each side; with swiping disabled, only the tabs
        // change pages.
        contentPager.setOffscreenPageLimit(1);
        contentPager.setUserInputEnabled(false);

        selectTab(0);
    }

    /**
     * Maps the checked radio id to a tab index; other ids are ignored.
     */
    private void onTabChecked(RadioGroup rg, int checkedId) {
        if (checkedId == R.id.rb_text) {
            selectTab(0);
        } else if (checkedId == R.id.rb_audio) {
            selectTab(1);
        } else if (checkedId == R.id.rb_image) {
            selectTab(2);
        }
    }

    private void handleIntroClick(View view) {
        showIntroDialog();
    }

    /**
     * Stores the count even when another tab is showing, so selectTab shows it later; the tip is
     * redrawn now only for the visible tab.
     */
    @Override
    public void onAudioCountChanged(GreetSettingAudioFragment fragment, int count) {
        audioCount = count;
        if (currentTab == 1) {
            tipText.setText(NumberFormatter.format(getString(R.string.app_greet_setting_tip_audio), 3, audioCount));
        }
    }

    /**
     * Same pattern as the audio callback, with a limit of 10.
     */
    @Override
    public void onTextCountChanged(GreetSettingTextFragment fragment, int count) {
        textCount = count;
        if (currentTab == 0) {
            tipText.setText(NumberFormatter.format(getString(R.string.app_greet_setting_tip_text), 10, textCount));
        }
    }

    /**
     * Same pattern as the audio callback, with a limit of 3.
     */
    @Override
    public void onImageCountChanged(GreetSettingImageFragment fragment, int count) {
        imageCount = count;
        if (currentTab == 2) {
            tipText.setText(NumberFormatter.format(getString(R.string.app_greet_setting_tip_image), 3, imageCount));
        }
    }

    /**
     * Static entry that opens the intro dialog for the given activity.
     */
    public static void onIntroClick(GreetSettingActivity activity, View view) {
        activity.handleIntroClick(view);
    }
}
