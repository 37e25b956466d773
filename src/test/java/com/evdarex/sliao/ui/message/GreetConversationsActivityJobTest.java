package com.evdarex.sliao.ui.message;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.navigation.ActivityNavigator;
import testing.HallUsers;
import testing.AppSession;

/**
 * Job 35: the greet inbox opens with its conversation list; with no greet received (greets reach women only,
 * from the IM), the list holds no conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.greet",
        qualifiers = "w411dp-h891dp")
public class GreetConversationsActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job35_greetInboxOpensEmpty() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138000");
            ActivityNavigator.getInstance().openGreetConversations(main);
            GreetConversationsActivity greet = app.follow(GreetConversationsActivity.class);
            RecyclerView list = greet.findViewById(R.id.rv_conversation);
            HallUsers.waitUntil(() -> list.getAdapter() != null, "no greet list");
            // the conversation refresh runs after a short delay
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            AppSession.idle();
            assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        }
    }
}
