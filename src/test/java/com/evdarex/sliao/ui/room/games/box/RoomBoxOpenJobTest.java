package com.evdarex.sliao.ui.room.games.box;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.google.gson.JsonArray;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 55: opening the chat partner's box. The box, turned over and opened, costs the price of one of its gifts;
 * the server counts the open and the app tells whether this open won the box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs55boxopen",
        qualifiers = "w411dp-h891dp")
public class RoomBoxOpenJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job55_openingThePartnersBoxCostsOneGiftAndCountsTheOpen() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            RoomBoxJobTest.seedBoxGift(app.server());
            PeerUser partner = PeerUser.register(app, "13900000056", "小雨");
            ServerSeeds.setCoins(app.server(), partner.id, 100);
            assertEquals(0, partner.call("/api/voiceroom/box/create", "roomId=0&giftId=7").get("code").getAsInt());
            MainActivity main = app.loginNewUser("13800138056");
            long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
            ServerSeeds.setCoins(app.server(), self, 30);
            ActivityNavigator.getInstance().openPrivateChat(main, partner.id, false);
            PrivateChatActivity chat = app.follow(PrivateChatActivity.class);

            chat.showBoxDialog();
            HallUsers.waitUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("box") != null, "no box dialog");
            RoomBoxDialog boxes = (RoomBoxDialog) chat.getSupportFragmentManager().findFragmentByTag("box");
            HallUsers.waitUntil(() -> boxes.boxList.getChildCount() == 1 && Long.valueOf(30).equals(boxes.coinNum),
                    "the partner's box or the coins did not load");
            View row = boxes.boxList.getChildAt(0);
            row.performClick();
            HallUsers.waitUntil(() -> row.findViewById(R.id.ll_open_box).getVisibility() == View.VISIBLE,
                    "the box did not turn over");
            row.findViewById(R.id.rl_open_box).performClick();

            HallUsers.waitUntil(() -> {
                try {
                    return tables(state).has("box_opens") && tables(state).getAsJsonArray("box_opens").size() > 0;
                } catch (Exception e) {
                    return false;
                }
            }, "the server has no open of the box");
            JsonObject tables = tables(state);
            JsonArray opens = tables.getAsJsonArray("box_opens");
            assertEquals(1, opens.size());
            assertEquals(self, opens.get(0).getAsJsonObject().get("userId").getAsLong());
            assertEquals(1, tables.getAsJsonArray("boxes").get(0).getAsJsonObject().get("openUsers").getAsInt());
            assertEquals(20, RoomBoxJobTest.coins(state, self));
            String expected = opens.get(0).getAsJsonObject().get("success").getAsBoolean() ? "恭喜获得玫瑰" : "开启失败";
            HallUsers.waitUntil(() -> ShadowToast.showedToast(expected),
                    "the app did not tell the result: " + expected);
        }
    }

    public static JsonObject tables(File state) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("tables");
    }
}
