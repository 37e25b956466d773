package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.Fragment;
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

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 12: the home screen lists the users of the other sex that the server has registered: the recommended
 * tab shows them, and the newcomer and nearby lists hold them too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.homejob")
public class HomeFragmentJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job12_browseRecommendedNewcomerAndNearbyUsers() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            HallUsers.register(app, "13900000002", 1, "同性少年");
            HomeFragment home = homeOf(app.loginNewUser("13800138000"));

            HallUsers.waitUntil(() -> HallUsers.findText(home.getView(), "小雨姑娘") != null,
                    "the recommended tab does not show the registered user");
            assertEquals(null, HallUsers.findText(home.getView(), "同性少年"));
            for (int tab : new int[]{1, 2}) {
                RecyclerView list = home.fragmentMap.get(tab).getView().findViewById(R.id.rv_user);
                HallUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1,
                        "tab " + tab + " does not list the one user of the other sex");
            }
        }
    }

    static HomeFragment homeOf(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no HomeFragment");
    }
}
