package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import localserver.ServerSeeds;
import testing.AppSession;

/**
 * Job 75: from the Mine tab, the real-name certification refuses an ID number that is not valid, sends a valid
 * one with the name to the server, and runs the face check, which the face service here does not verify: the
 * app shows the failure and the user stays uncertified. With the operators' photo review on, the two ID photos
 * are sent instead (refused without them), and the certification shows under review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.authenticationjob")
public class AuthenticationJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job75RealNameCertification() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138075");
            // The user allows the phone, camera and microphone when the system asks.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_authentication).performClick();
            AuthenticationActivity auth = app.follow(AuthenticationActivity.class);
            app.waitForDialog(CommonWhiteDialog.class).confirmButton.performClick();

            auth.realNameEdit.setText("张三");
            auth.certificatesNumEdit.setText("110105194912310021");
            auth.nextButton.performClick();
            assertEquals(auth.getString(R.string.app_authentication_input_right_id), ShadowToast.getTextOfLatestToast());

            auth.certificatesNumEdit.setText("11010519491231002X");
            auth.nextButton.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast(
                    auth.getString(R.string.datacenter_authentication_failed)),
                    "the failed face check is not shown");
            JsonArray attempts = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").getAsJsonArray("certify");
            JsonObject attempt = attempts.get(0).getAsJsonObject();
            assertEquals("张三", attempt.get("name").getAsString());
            assertEquals("11010519491231002X", attempt.get("number").getAsString());
            assertFalse(auth.isFinishing());
            assertFalse(SettingJobTest.serverUser(state, "13800138075").get("certified").getAsBoolean());

            ServerSeeds.config(app.server(), "certify").getAsJsonArray("artificial").add(0);
            auth.finish();
            ActivityNavigator.getInstance().openAuthentication(main);
            AuthenticationActivity review = app.follow(AuthenticationActivity.class);
            app.waitForDialog(CommonWhiteDialog.class).confirmButton.performClick();
            AppSession.waitUntil(() -> review.artificial, "the photo review is not on");
            review.realNameEdit.setText("张三");
            review.certificatesNumEdit.setText("11010519491231002X");
            review.nextButton.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast("请上传身份证正反面照片"), "the missing photos are not refused");
            review.frontImageUrl = "http://127.0.0.1:18080/files/front.jpg"; // as the photo upload answers
            review.backImageUrl = "http://127.0.0.1:18080/files/back.jpg";
            review.nextButton.performClick();
            AppSession.waitUntil(review::isFinishing, "the photos are not submitted");
            ActivityNavigator.getInstance().openMyAuthentication(main);
            ActivityController<MyAuthenticationActivity> centerController = app.followController(MyAuthenticationActivity.class);
            MyAuthenticationActivity center = centerController.get();
            AppSession.waitUntil(() -> center.authIcon.getVisibility() == View.VISIBLE
                    && center.authButton.getVisibility() == View.GONE, "the certification is not under review");

            // The operators pass the review; back on the screen the icon shows passed, not waiting.
            AppSession.waitUntil(() -> iconRes(center) == R.mipmap.app_authentication_icon_wait_bg, "the waiting icon is not shown");
            ServerSeeds.setCertified(app.server(), SelfRepository.getInstance().getSelfInfoFromLocal().getUserId());
            centerController.pause().resume();
            AppSession.waitUntil(() -> iconRes(center) == R.mipmap.app_authentication_icon_ok_bg, "the passed certification still shows the waiting icon");
        }
    }

    static int iconRes(MyAuthenticationActivity center) {
        return shadowOf(center.authIcon.getDrawable()).getCreatedFromResId();
    }
}
