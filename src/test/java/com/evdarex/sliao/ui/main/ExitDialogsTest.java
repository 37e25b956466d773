package com.evdarex.sliao.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Job 20: the exit-retention prompts shown on back from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExitDialogsTest {

    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void taskPromptShowsWholeRewardAndPassesButtonsToListener() {
        ExitTaskDialog dialog = new ExitTaskDialog(host(), 12.9);
        List<String> calls = new ArrayList<>();
        dialog.setListener(new ExitTaskDialog.TaskListener() {
            @Override
            public void onConfirm(ExitTaskDialog d) {
                calls.add("confirm");
            }

            @Override
            public void onCancel(ExitTaskDialog d) {
                calls.add("cancel");
            }
        });
        dialog.show();
        ShadowLooper.idleMainLooper();

        String content = dialog.contentView.getText().toString();
        assertTrue(content, content.contains("12"));
        assertTrue(content, !content.contains("12.9") && !content.contains("13"));

        dialog.confirmButton.performClick();
        dialog.cancelView.performClick();
        assertEquals(List.of("confirm", "cancel"), calls);
    }

    @Test
    public void intimacyPromptWithoutListenerIgnoresClicks() {
        ExitIntimacyDialog dialog = new ExitIntimacyDialog(host());
        dialog.show();
        String prompt = ((TextView) ((ViewGroup) dialog.cancelView.getParent()).getChildAt(0)).getText().toString();
        assertTrue(prompt, prompt.contains("亲密") && prompt.contains("去看看"));
        dialog.confirmButton.performClick();
        dialog.cancelView.performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rechargeCountdownRunsOnlyWhileShownAndReadsMinutesSecondsFrames() {
        ExitFirstRechargeDialog first = new ExitFirstRechargeDialog(host());
        first.show();
        assertNotNull(first.timer);
        assertEquals("2：00：00", first.countdownView.getText().toString());
        first.updateCountdownText(61250);
        assertEquals("1：01：15", first.countdownView.getText().toString());
        first.dismiss();
        ShadowLooper.idleMainLooper();
        assertNull(first.timer);

        ExitDiscountRechargeDialog discount = new ExitDiscountRechargeDialog(host());
        List<String> calls = new ArrayList<>();
        discount.setListener(new ExitDiscountRechargeDialog.DiscountRechargeListener() {
            @Override
            public void onConfirm(ExitDiscountRechargeDialog d) {
                calls.add("confirm");
            }

            @Override
            public void onCancel(ExitDiscountRechargeDialog d) {
                calls.add("cancel");
            }
        });
        discount.show();
        discount.updateCountdownText(75500);
        assertEquals("1：15：30", discount.countdownView.getText().toString());
        discount.cancelView.performClick();
        discount.confirmView.performClick();
        assertEquals(List.of("cancel", "confirm"), calls);
    }
}
