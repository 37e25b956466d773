package app.mine;

import android.widget.TextView;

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

import java.io.File;
import java.nio.file.Files;

import testing.AppSession;

/**
 * Job 69: the Mine tab shows the logged-in user as the server keeps them: the nickname chosen at the first
 * login and the user's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.minejob")
public class MineFragmentJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job69MineTabShowsTheUser() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138069");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            JsonObject user = serverUser(state, "13800138069");
            android.view.View mine = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof MineFragment).findFirst().get().getView();
            TextView nickname = mine.findViewById(R.id.tv_nickname);
            TextView id = mine.findViewById(R.id.tv_1);
            AppSession.waitUntil(() -> user.get("nickName").getAsString().equals(nickname.getText().toString()),
                    "the Mine tab does not show the nickname");
            AppSession.waitUntil(() -> ("ID:" + user.get("id").getAsLong()).equals(id.getText().toString()),
                    "the Mine tab does not show the user's id");
        }
    }

    static JsonObject serverUser(File state, String phone) throws Exception {
        for (var e : JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                .getAsJsonArray("users")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + phone);
    }
}
