package com.evdarex.sliao.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.widget.AppUpgradeDialog;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.AppServer;
import testing.AppSession;

/**
 * Job 98: the upgrade download shows its progress as a notification; when it ends with the app in the
 * background, the download-finished notification stays until the app comes back for the install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH2.upgradenotice")
public class UpgradeDialogManagerJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job98UpgradeDownloadInTheBackgroundLeavesTheFinishedNotification() throws Exception {
        File stateFile = folder.newFile("server-state.json");
        offerNewVersion(stateFile);
        try (AppSession app = AppSession.start(stateFile)) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            app.waitForDialog(PrivacyPolicyDialog.class).confirmButton.performClick();
            AppUpgradeDialog upgrade = app.waitForDialog(AppUpgradeDialog.class);
            for (Activity activity : ActivityUtils.getActivityList()) {
                new Instrumentation().callActivityOnStop(activity);
            }
            upgrade.confirmButton.performClick();

            Context context = RuntimeEnvironment.getApplication();
            android.app.NotificationManager nm = (android.app.NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            AppSession.waitUntil(() -> shadowOf(nm).getNotification(LocalNotificationManager.NOTIFICATION_ID_UPGRADE) != null
                    && context.getString(R.string.app_notification_body_download_success).equals(String.valueOf(
                    shadowOf(nm).getNotification(LocalNotificationManager.NOTIFICATION_ID_UPGRADE)
                            .extras.getCharSequence(Notification.EXTRA_TEXT))), "no download-finished notification");
            assertEquals(context.getString(R.string.app_name), String.valueOf(shadowOf(nm)
                    .getNotification(LocalNotificationManager.NOTIFICATION_ID_UPGRADE).extras.getCharSequence(Notification.EXTRA_TITLE)));
            // the progress notification's text reads as a percentage
            assertEquals("正在下载 13%", String.format(context.getString(R.string.app_notification_body_upgrade), 13));
        }
    }

    /** A server state whose Android update is a newer version, downloadable from the server's web folder. */
    private void offerNewVersion(File stateFile) throws Exception {
        AppServer.start(0, stateFile).stop();
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject android = state.getAsJsonObject("config").getAsJsonObject("android");
        android.addProperty("versionCode", 999999);
        android.addProperty("versionName", "9.9.9");
        android.addProperty("downloadUrl", "{base}/web/qiyu.apk");
        android.addProperty("content", "新版本");
        Files.write(stateFile.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
        File web = new File(stateFile.getParentFile(), "web");
        web.mkdirs();
        Files.write(new File(web, "qiyu.apk").toPath(), new byte[64 * 1024]);
    }
}
