package com.evdarex.sliao.ui.room.games.box;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import boxdialog.CreateBoxDialog;
import localserver.AppServer;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 55: the lucky box in the private chat. A box made of a gift in the box dialog costs its ten gifts, is kept
 * by the server, shows in the box list and in the user's record of boxes made (not of boxes opened), and the chat
 * partner finds it among the boxes they can open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs55box",
        qualifiers = "w411dp-h891dp")
public class RoomBoxJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job55_boxCreatedInChatIsListedAndOpenableByThePartner() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            seedBoxGift(app.server());
            PeerUser partner = PeerUser.register(app, "13900000055", "小雨");
            MainActivity main = app.loginNewUser("13800138055");
            long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
            ServerSeeds.setCoins(app.server(), self, 150);
            ActivityNavigator.getInstance().openPrivateChat(main, partner.id, false);
            PrivateChatActivity chat = app.follow(PrivateChatActivity.class);

            // the games banner shows with the hall's smash switch on; its second item opens the box dialog
            AppSession.waitUntil(() -> chat.gamesBanner.getVisibility() == View.VISIBLE, "no games banner");
            chat.showBoxDialog();
            HallUsers.waitUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("box") != null, "no box dialog");
            RoomBoxDialog boxes = (RoomBoxDialog) chat.getSupportFragmentManager().findFragmentByTag("box");
            boxes.encapsulationButton.performClick();
            HallUsers.waitUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("box_create") != null,
                    "no create-box dialog");
            CreateBoxDialog create = (CreateBoxDialog) chat.getSupportFragmentManager().findFragmentByTag("box_create");
            HallUsers.waitUntil(() -> create.giftListView.getChildCount() == 1 && create.coinNum == 150,
                    "the box gifts or the coins did not load");
            create.giftListView.getChildAt(0).performClick();
            create.createButton.performClick();

            HallUsers.waitUntil(() -> boxes.adapter.getItemCount() == 1 && boxes.boxList.getChildCount() == 1,
                    "the created box is not in the box list");
            View row = boxes.boxList.getChildAt(0);
            assertEquals("玫瑰×10", ((TextView) row.findViewById(R.id.tv_gift_name_num)).getText().toString());
            JsonArray openable = partner.call("/api/voiceroom/box/openable", "pageSize=20")
                    .getAsJsonObject("data").getAsJsonArray("boxes");
            assertEquals(1, openable.size());
            assertEquals(self, openable.get(0).getAsJsonObject().getAsJsonObject("user").get("userId").getAsLong());
            assertEquals(50, coins(state, self));

            // the user's records: no box opened, the box made
            boxes.typeButton.performClick();
            boxes.popup.tvMyTryOpen.performClick();
            HallUsers.waitUntil(() -> boxes.adapter.getItemCount() == 0, "a box shows as opened by the user");
            boxes.typeButton.performClick();
            boxes.popup.tvMyCreateBox.performClick();
            HallUsers.waitUntil(() -> boxes.adapter.getItemCount() == 1, "the box made is not in the user's record");
        }
    }

    /** The user's coins (coin 1) in the state the server saved. */
    static long coins(File state, long userId) throws Exception {
        JsonObject saved = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement u : saved.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsLong() == userId) {
                return u.getAsJsonObject().getAsJsonObject("coins").get("1").getAsLong();
            }
        }
        return -1;
    }

    /** Gift 7 (a rose at 10 coins) in the configuration, on sale, and allowed in boxes of ten. */
    static void seedBoxGift(AppServer server) {
        ServerSeeds.record(server, "goods", "{\"id\": 1, \"shopId\": 2, \"price\": 10, \"items\": [{\"id\": 7}]}");
        ServerSeeds.record(server, "box_gifts", "{\"id\": 7, \"num\": 10}");
        JsonObject hall = ServerSeeds.config(server, "hall");
        hall.addProperty("smash", true);
        hall.getAsJsonArray("gifts").add(JsonParser.parseString(
                "{\"giftId\": 7, \"name\": \"玫瑰\", \"icon\": \"\", \"type\": 0, \"income\": 10}"));
    }
}
