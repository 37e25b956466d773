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

/** Job 83: the block-list item menu offers only removal, and removal reaches the list screen's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlackOptPopupTest {

    @Test
    public void blockListMenuOffersOnlyRemove() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BlackOptPopup popup = new BlackOptPopup(activity);
        List<String> calls = new ArrayList<>();
        popup.setListener(new BlackOptPopup.BlackOptListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onRemove() {
                calls.add("remove");
            }
        });
        popup.showPopupWindow(activity.getWindow().getDecorView());

        assertEquals(View.GONE, popup.topView.getVisibility());
        assertEquals(View.GONE, popup.lineView.getVisibility());
        assertEquals(View.VISIBLE, popup.deleteView.getVisibility());
        popup.deleteView.performClick();
        assertEquals(List.of("remove"), calls);
    }
}
