package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Job 18: after a daily sign-in the reward shows; "more" closes and hands on, closing does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSignSuccessDialogTest {

    private static UserSignSuccessDialog show(List<String> calls) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserSignSuccessDialog dialog = new UserSignSuccessDialog(activity, "+30");
        dialog.setListener(d -> calls.add("more"));
        dialog.show();
        return dialog;
    }

    @Test
    public void rewardShowsAndMoreClosesAndHandsOn() {
        List<String> calls = new ArrayList<>();
        UserSignSuccessDialog dialog = show(calls);
        assertEquals("+30", dialog.rewardNumText.getText().toString());
        dialog.moreButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("more"), calls);

        List<String> closed = new ArrayList<>();
        UserSignSuccessDialog other = show(closed);
        assertTrue(other.isShowing());
        other.closeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(other.isShowing());
        assertEquals(List.of(), closed);
    }
}
