package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.res.AutoSizeHelper;
import testing.AppSession;

/**
 * Job 89: youth mode is turned on from the settings hub with a four-digit password entered twice; the next
 * start then opens YouthModeActivity instead of the main screen, which a wrong password does not leave and
 * the right one turns off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.youthmodejob")
public class YouthModeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job89YouthModeOnThenNextStartAsksForItsPassword() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138089");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_setting).performClick();
            app.follow(SettingActivity.class).mYouthModeLayout.performClick();
            SetYouthModePwdActivity first = app.follow(SetYouthModePwdActivity.class);
            first.mCodeView.setText("2580");
            first.mNextButton.performClick();
            SetYouthModePwdActivity confirm = app.follow(SetYouthModePwdActivity.class);
            confirm.mCodeView.setText("2580");
            confirm.mNextButton.performClick();
            app.follow(YouthModeActivity.class);

            // Next start: the saved token leads to YouthModeActivity, not to the main screen.
            AutoSizeHelper.instance = null;
            ShadowDialog.reset();
            Robolectric.buildActivity(SplashActivity.class).setup();
            YouthModeActivity youth = app.follow(YouthModeActivity.class);
            assertEquals(youth.getString(R.string.app_teen_close_tip),
                    ((TextView) ((ViewGroup) youth.codeEditText.getParent()).getChildAt(0)).getText().toString());
            youth.codeEditText.setText("1111");
            youth.nextButton.performClick();
            assertEquals(youth.getString(R.string.app_teen_close_failed), ShadowToast.getTextOfLatestToast());
            youth.codeEditText.setText("2580");
            youth.nextButton.performClick();
            app.follow(MainActivity.class);
        }
    }
}
