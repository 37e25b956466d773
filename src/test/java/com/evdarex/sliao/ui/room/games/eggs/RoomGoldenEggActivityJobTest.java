package com.evdarex.sliao.ui.room.games.eggs;

import static org.junit.Assert.assertNotNull;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 53: the golden-egg screen smashes only with hammers in hand; with none bought, a tap on "smash once" offers
 * to buy hammers instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs53")
public class RoomGoldenEggActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job53_smashWithoutHammersOffersToBuy() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138053");
            ActivityNavigator.getInstance().openRoomGoldenEggDefault(main, false);
            RoomGoldenEggActivity eggs = app.follow(RoomGoldenEggActivity.class);
            HallUsers.waitUntil(() -> "0".equals(eggs.hammerNumText.getText().toString()), "the screen shows no hammer count");
            eggs.onceButton.performClick();
            HallUsers.waitUntil(() -> eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.notEnoughHammerTag) != null,
                    "no offer to buy hammers");
            assertNotNull(eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.notEnoughHammerTag));
        }
    }
}
