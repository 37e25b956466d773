package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.uikit.dialog.CommonDialog;
import com.xinuo.qiyu.R;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 12: the home screen lists the users of the other sex that the server has registered: the recommended
 * tab shows them, and the newcomer and nearby lists hold them too; the nearby tab reports the phone's position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.homejob")
public class HomeFragmentJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job12_browseRecommendedNewcomerAndNearbyUsers() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            HallUsers.register(app, "13900000002", 1, "同性少年");
            MainActivity main = app.loginNewUser("13800138000");
            HomeFragment home = homeOf(main);

            HallUsers.waitUntil(() -> HallUsers.findText(home.getView(), "小雨姑娘") != null,
                    "the recommended tab does not show the registered user");
            assertEquals(null, HallUsers.findText(home.getView(), "同性少年"));
            for (int tab : new int[]{1, 2}) {
                RecyclerView list = home.fragmentMap.get(tab).getView().findViewById(R.id.rv_user);
                HallUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1,
                        "tab " + tab + " does not list the one user of the other sex");
            }

            // the games banner shows with the served smash switch on; its first picture (the loop's page 1) opens
            // the golden eggs
            HallUsers.waitUntil(() -> home.gameBanner.getVisibility() == View.VISIBLE, "the home shows no games banner");
            bannerPage(home.gameBanner, 1).performClick();
            assertNotNull(app.nextStart(RoomGoldenEggActivity.class));

            // the nearby tab's first location request: the grant the system answers reports the phone's position
            LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9087);
            fix.setLongitude(116.3975);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(locations).simulateLocation(fix);
            home.getView().findViewById(R.id.tv_same_city).performClick();
            app.waitForDialog(CommonDialog.class).findViewById(R.id.btn_confirm).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            // an answer the system interrupts (empty) grants nothing: the user is told so, and nothing is reported
            main.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
            AppSession.waitUntil(() -> ShadowToast.showedToast("您拒绝了位置权限，可能会影响到匹配结果！"),
                    "the interrupted request is taken for a grant");
            shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            HallUsers.waitUntil(() -> {
                try {
                    return new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8)
                            .contains("\"latitude\": 39.9087");
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }, "the position was not reported");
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

    /** Turns the banner to its page of item (1: the loop's first picture) and returns that page once it shows. */
    public static View bannerPage(Banner<?, ?> banner, int item) {
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        AppSession.waitUntil(() -> pages.getChildCount() > 0, "the banner shows no page");
        banner.setCurrentItem(item, false);
        AppSession.waitUntil(() -> pages.getChildCount() > 0 && pages.getChildAdapterPosition(pages.getChildAt(0)) == item,
                "the banner does not turn to its page " + item);
        return pages.getChildAt(0);
    }
}
