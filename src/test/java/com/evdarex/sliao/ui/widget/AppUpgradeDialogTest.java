package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.sliao.util.MarketHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 2: the forced upgrade prompt, built from the version-check answer, and the market route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpgradeDialogTest {

    private static AppUpgradeDialog show(boolean must, List<String> calls) {
        AndroidBean info = new Gson().fromJson("{\"versionCode\":12,\"versionName\":\"1.2.0\","
                + "\"content\":\"fixes\",\"downloadUrl\":\"http://localhost/a.apk\",\"must\":" + must + "}",
                AndroidBean.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUpgradeDialog dialog = new AppUpgradeDialog(activity, info);
        dialog.setListener(new AppUpgradeDialog.AppUpgradeListener() {
            @Override
            public void onConfirm(AppUpgradeDialog d) {
                calls.add("confirm");
            }

            @Override
            public void onCancel(AppUpgradeDialog d) {
                calls.add("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void forcedUpgradeHidesCancelAndIgnoresBack() {
        List<String> calls = new ArrayList<>();
        AppUpgradeDialog dialog = show(true, calls);
        assertEquals(View.GONE, dialog.cancelView.getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.confirmButton.performClick();
        assertEquals(List.of("confirm"), calls);
    }

    @Test
    public void marketUpgradeOpensStorePageOnlyWhenAMarketIsThere() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertFalse(MarketHelper.getInstance().tryOpenMarket(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);

        assertTrue(MarketHelper.getInstance().tryOpenMarket(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.xinuo.qiyu", started.getDataString());
    }
}
