package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.util2.CommonUtils;
import testing.AppSession;

/**
 * Job 80: account security. The account screen shows the masked phone and an unset password; the password is
 * set (a mismatched confirmation is refused first), then changed with the old one; the phone is changed by
 * proving the old number with its SMS code, then the new number with its own code; the account screen shows each
 * change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.accountsettingsjob")
public class AccountSettingsJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job80SetAndChangePasswordThenChangePhone() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138080");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_setting).performClick();
            app.follow(SettingActivity.class).mAccountLayout.performClick();
            AccountSettingsActivity account = app.follow(AccountSettingsActivity.class);
            AppSession.waitUntil(() -> account.selfInfo != null, "no account info");
            assertEquals("138****8080", account.phoneText.getText().toString());
            assertEquals(account.getString(R.string.app_mine_setting_unset), account.pwdStatusText.getText().toString());

            account.loginPwdLayout.performClick();
            SetPwdActivity setPwd = app.follow(SetPwdActivity.class);
            setPwd.mInputPwdEdit.setText("secret2024");
            setPwd.mConfirmPwdEdit.setText("secret2025");
            setPwd.mConfirmBtn.performClick();
            assertEquals(setPwd.getString(R.string.app_mine_modify_pwd_input_err), ShadowToast.getTextOfLatestToast());
            setPwd.mConfirmPwdEdit.setText("secret2024");
            Thread.sleep(1100); // a second click within a second is ignored (ClickThrottle)
            setPwd.mConfirmBtn.performClick();
            AppSession.waitUntil(setPwd::isFinishing, "the password was not set");
            assertEquals(CommonUtils.normalizeKey("secret2024"), user(state).get("password").getAsString());
            AppSession.waitUntil(() -> !account.getString(R.string.app_mine_setting_unset)
                    .equals(account.pwdStatusText.getText().toString()), "the account screen shows no password");

            Thread.sleep(1100);
            account.loginPwdLayout.performClick();
            ModifyPwdActivity modify = app.follow(ModifyPwdActivity.class);
            modify.oldPwdInput.setText("secret2024");
            modify.newPwdInput.setText("newpass99");
            modify.confirmPwdInput.setText("newpass99");
            modify.confirmButton.performClick();
            AppSession.waitUntil(modify::isFinishing, "the password was not changed");
            assertEquals(CommonUtils.normalizeKey("newpass99"), user(state).get("password").getAsString());

            AppSession.idle();
            account.phoneBindLayout.performClick();
            BindPhoneActivity verifyOld = app.follow(BindPhoneActivity.class);
            verifyOld.findViewById(R.id.ctv_code).performClick();
            ((EditText) verifyOld.findViewById(R.id.et_code)).setText(app.waitForSmsCode("13800138080"));
            verifyOld.findViewById(R.id.btn_confirm).performClick();

            BindPhoneActivity setNew = app.follow(BindPhoneActivity.class);
            ((EditText) setNew.findViewById(R.id.et_phone)).setText("13900139080");
            setNew.findViewById(R.id.ctv_code).performClick();
            ((EditText) setNew.findViewById(R.id.et_code)).setText(app.waitForSmsCode("13900139080"));
            setNew.findViewById(R.id.btn_confirm).performClick();
            AppSession.waitUntil(setNew::isFinishing, "the phone was not changed");
            assertEquals(setNew.getString(R.string.app_bind_phone_change_success), ShadowToast.getTextOfLatestToast());
            assertEquals("13900139080", user(state).get("phone").getAsString());
            AppSession.waitUntil(() -> "139****9080".equals(account.phoneText.getText().toString()),
                    "the account screen shows the old phone");
        }
    }

    private static JsonObject user(File state) throws Exception {
        return JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                .getAsJsonArray("users").get(0).getAsJsonObject();
    }
}
