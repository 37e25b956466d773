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

/** Job 11: the ban notice with its reason, leading to customer service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginForbiddenDialogTest {

    @Test
    public void banNoticeShowsTextSetBeforeShowAndHidesEmptyReason() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoginForbiddenDialog dialog = new LoginForbiddenDialog(activity);
        List<String> calls = new ArrayList<>();
        dialog.setListener(new LoginForbiddenDialog.OnForbiddenActionListener() {
            @Override
            public void onCancel(LoginForbiddenDialog d) {
                calls.add("cancel");
            }

            @Override
            public void onConfirm(LoginForbiddenDialog d) {
                calls.add("confirm");
            }
        });
        dialog.setContent("banned until 2027-01-01");
        dialog.setReason("spam");
        dialog.show();

        assertEquals("banned until 2027-01-01", dialog.contentView.getText().toString());
        assertEquals("spam", dialog.reasonView.getText().toString());
        assertEquals(View.VISIBLE, dialog.reasonView.getVisibility());
        dialog.setReason("");
        assertEquals(View.GONE, dialog.reasonView.getVisibility());

        dialog.btn_confirm.performClick();
        dialog.btn_cancel.performClick();
        assertEquals(List.of("confirm", "cancel"), calls);
    }
}
