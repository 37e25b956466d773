package com.evdarex.sliao.ui.call.view;

import static org.junit.Assert.assertEquals;


import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.util.CallLauncher;
import com.xinuo.qiyu.R;

import app.resource.MaterialDownloader;

import java.io.File;

import localserver.ServerSeeds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testing.AppSession;
import testing.PeerUser;

/**
 * Job 51: the server checks the caller's coins as each minute of a paid call begins; a minute they don't pay ends
 * the call (the caller is told, the room closes, only the minutes before it are billed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.callnotenoughmoneyjob")
public class CallNotEnoughMoneyJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job51VoiceCallEndedWhenTheCoinsDoNotPayTheMinuteBegun() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser host = PeerUser.register(app, "13900000051", "收费的人");
            host.call("/api/chat/setting/voice_price", "price=30");
            MainActivity main = app.loginNewUser("13800138051");
            long self = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            ServerSeeds.setCoins(app.server(), self, 30);
            AppSession.grantCallPermissions();
            AppSession.waitUntil(() -> MaterialDownloader.getInstance().areVideoResourcesReady(), "no RTC engine");

            // as the private chat's call icon does
            CallLauncher.getInstance().startVoiceCall(main, main, host.id, false, null, null);
            CallVoiceRoomActivity room = app.follow(CallVoiceRoomActivity.class);
            // the coins go elsewhere while it rings
            ServerSeeds.setCoins(app.server(), self, 20);
            host.call("/api/chat/call/agree", "callId=" + CallVideoRoomJobTest.call(state).get("callId") + "&userId=" + self);
            AppSession.waitUntil(room::isFinishing, "the room did not close");
            assertEquals(room.getString(R.string.app_call_room_not_enough_money), ShadowToast.getTextOfLatestToast());
            assertEquals("ended", CallVideoRoomJobTest.call(state).get("state").getAsString());
            assertEquals(0, CallVideoRoomJobTest.call(state).get("cost").getAsLong());
        }
    }
}
