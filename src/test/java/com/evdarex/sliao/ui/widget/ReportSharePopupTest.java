package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 29 (and 83): the user-home menu offers report and block; sharing is hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportSharePopupTest {

    @Test
    public void userMenuReportsAndBlocks() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReportSharePopup popup = new ReportSharePopup(activity);
        List<String> calls = new ArrayList<>();
        popup.setListener(new ReportSharePopup.ReportShareListener() {
            @Override
            public void onReport() {
                calls.add("report");
            }

            @Override
            public void onJoinBlock() {
                calls.add("block");
            }

            @Override
            public void onShare() {
                calls.add("share");
            }
        });
        popup.showPopupWindow(activity.getWindow().getDecorView());

        assertEquals(View.GONE, popup.shareView.getVisibility());
        popup.reportView.performClick();
        popup.joinBlockView.performClick();
        assertEquals(List.of("report", "block"), calls);
    }
}
