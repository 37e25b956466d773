package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Job 56: picking how many of a gift to send, or asking for another number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendGiftNumPopupTest {

    @Test
    public void pickedCountIsHandedOnAndPopupCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "gift").commitNow();
        List<String> calls = new ArrayList<>();
        SendGiftNumPopup.GiftNumListener listener = new SendGiftNumPopup.GiftNumListener() {
            @Override
            public void onNumSelected(int num) {
                calls.add(String.valueOf(num));
            }

            @Override
            public void getGiftOtherListener() {
                calls.add("other");
            }
        };

        SendGiftNumPopup popup = new SendGiftNumPopup(fragment);
        popup.setListener(listener);
        popup.showPopupWindow(activity.getWindow().getDecorView());
        popup.num520Layout.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());

        SendGiftNumPopup again = new SendGiftNumPopup(fragment);
        again.setListener(listener);
        again.showPopupWindow(activity.getWindow().getDecorView());
        again.num1314Layout.performClick();
        again.otherNumLayout.performClick();
        assertEquals(List.of("520", "1314", "other"), calls);
    }
}
