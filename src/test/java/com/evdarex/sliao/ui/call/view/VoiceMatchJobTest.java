package com.evdarex.sliao.ui.call.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.MatchRecordActivity;
import com.evdarex.sliao.util.CallLauncher;
import com.xinuo.qiyu.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.navigation.ActivityNavigator;
import app.resource.MaterialDownloader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import testing.AppSession;
import testing.PeerUser;

/**
 * Jobs 49 and 52: the random voice match, opened as the task dialog opens it (auto start), once the RTC
 * libraries that the app downloads at its start are in place. With nobody else waiting, the user waits and
 * cancels (the server ends the wait); started again while another user waits, the server pairs them and its
 * push brings the user into the call room, which joins with the match's call, also after a voice call that the
 * peer answered and ended while its room still joined. The call, ended, is in both users' match history. The
 * video match from the home, with the peer waiting, reaches the talking room once the peer's video shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.voicematchjob")
public class VoiceMatchJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job49VoiceMatchCancelledThenPaired() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser other = PeerUser.register(app, "13900000049", "匹配的人");
            MainActivity main = app.loginNewUser("13800138049");
            AppSession.grantCallPermissions();
            AppSession.waitUntil(() -> MaterialDownloader.getInstance().areVideoResourcesReady()
                    && VerifyRepository.getInstance().getUserMQTTOffline() != null
                    && VerifyRepository.getInstance().getUserMQTTOffline().isConnected(), "engines or MQTT not ready");
            // a voice call that the peer answers and at once ends, while the room still joins: the room closes
            CallLauncher.getInstance().startVoiceCall(main, main, other.id, false, null, null);
            CallVoiceRoomActivity call = app.follow(CallVoiceRoomActivity.class);
            String callId = "callId=" + last(state, "calls").get("callId");
            other.call("/api/chat/call/agree", callId + "&userId=" + SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
            other.call("/api/chat/call/end", callId);
            AppSession.waitUntil(call::isFinishing, "the call room did not close");
            long settled = System.currentTimeMillis() + 1500;
            AppSession.waitUntil(() -> System.currentTimeMillis() > settled, "");
            assertEquals(MoLiaoCallVoiceRoomRepository.STATE_IDLE, MoLiaoCallVoiceRoomRepository.getInstance().getState());

            ActivityNavigator.getInstance().openVoiceMatch(main, true);
            VoiceMatchActivity match = app.follow(VoiceMatchActivity.class);

            AppSession.waitUntil(() -> match.matchCancelBTN.isShown(), "no match started");
            match.matchCancelBTN.performClick();
            AppSession.waitUntil(() -> match.matchStartBTN.isShown(), "the match was not cancelled");
            assertEquals("canceled", last(state, "matches").get("state").getAsString());

            other.call("/api/chat/match/start", "type=1");
            match.matchStartBTN.performClick();
            CallVoiceRoomActivity room = app.follow(CallVoiceRoomActivity.class);
            AppSession.waitUntil(() -> "connected".equals(last(state, "calls").get("state").getAsString()), "not paired");
            AppSession.waitUntil(() -> MoLiaoCallVoiceRoomRepository.getInstance().getState() == MoLiaoCallVoiceRoomRepository.STATE_JOINED
                    && MoLiaoCallVoiceRoomRepository.getInstance().getDetail().getCallId() == last(state, "calls").get("callId").getAsLong(),
                    "the room did not join with the match's call");
            other.call("/api/chat/call/end", "callId=" + last(state, "calls").get("callId"));
            AppSession.waitUntil(room::isFinishing, "the room did not close");

            Intent intent = new Intent(main, MatchRecordActivity.class).putExtra(MatchRecordActivity.GENDER_KEY, 1);
            MatchRecordActivity records = Robolectric.buildActivity(MatchRecordActivity.class, intent).setup().get();
            AppSession.waitUntil(() -> records.adapter.getData().size() == 1, "the match is not in the history");
            assertEquals(other.id, ((LogsBean.LogBean) records.adapter.getData().get(0)).getUser().getUserId());

            // the video match, from the home's 视频匹配 while the peer waits: the peer's video is decoded, the room talks
            other.call("/api/chat/match/start", "type=2");
            main.findViewById(R.id.cl_video_matching).performClick();
            app.follow(VideoMatchActivity.class);
            CallVideoRoomActivity video = app.follow(CallVideoRoomActivity.class);
            AppSession.waitUntil(() -> !video.findViewById(R.id.tv_other_state).isShown() && video.findViewById(R.id.iv_mute).isShown()
                    && video.findViewById(R.id.iv_camera).isShown() && video.findViewById(R.id.cl_gift).isShown()
                    && video.findViewById(R.id.bn_games).isShown(), "the video match room did not reach its talking state");
            other.call("/api/chat/call/end", "callId=" + last(state, "calls").get("callId"));
            AppSession.waitUntil(video::isFinishing, "the video match room did not close");
        }
    }

    /** The latest record of a table of the server's saved state. */
    static JsonObject last(File state, String table) {
        try {
            JsonArray all = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").getAsJsonArray(table);
            return all.get(all.size() - 1).getAsJsonObject();
        } catch (Exception e) {
            return JsonParser.parseString("{\"state\": \"\"}").getAsJsonObject();
        }
    }
}
