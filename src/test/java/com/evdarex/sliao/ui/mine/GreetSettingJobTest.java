package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonArray;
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

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 74: the greeting settings (opened as the price settings open them) add a text template: the dialog
 * refuses an empty text, and a written one is kept on the server and listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.greetsettingjob")
public class GreetSettingJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job74AddTextGreeting() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138074");
            ActivityNavigator.getInstance().openGreetSetting(main);
            GreetSettingActivity greet = app.follow(GreetSettingActivity.class);
            HallUsers.waitUntil(() -> texts(greet) != null && texts(greet).addButton.getVisibility() == View.VISIBLE,
                    "the text templates do not load");
            GreetSettingTextFragment texts = texts(greet);

            texts.addButton.performClick();
            GreetSettingAddTextDialog dialog = app.waitForDialog(GreetSettingAddTextDialog.class);
            dialog.findViewById(R.id.btn_add).performClick();
            assertEquals(greet.getString(R.string.app_dialog_greet_setting_add_text_empty), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());

            ((EditText) dialog.findViewById(R.id.et_content)).setText("你好呀，交个朋友吧");
            dialog.findViewById(R.id.btn_add).performClick();
            AppSession.waitUntil(() -> texts.adapter.getData().size() == 1, "the added text is not listed");
            assertTrue(HallUsers.findText(texts.getView(), "你好呀，交个朋友吧") != null);
            JsonArray kept = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").getAsJsonArray("greetings");
            assertEquals("你好呀，交个朋友吧", kept.get(0).getAsJsonObject().get("text").getAsString());
        }
    }

    static GreetSettingTextFragment texts(GreetSettingActivity greet) {
        for (Fragment f : greet.getSupportFragmentManager().getFragments()) {
            if (f instanceof GreetSettingTextFragment && f.getView() != null) {
                return (GreetSettingTextFragment) f;
            }
        }
        return null;
    }
}
