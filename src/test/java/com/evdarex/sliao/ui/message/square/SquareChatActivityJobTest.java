package com.evdarex.sliao.ui.message.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.message.MessageFragmentJobTest;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import testing.HallUsers;
import testing.AppSession;
import testing.PeerUser;

/**
 * Job 39: the square entry of the message tab joins the world channel; a text sent there shows in the square, and a
 * peer's earlier text shows with his uploaded portrait beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.square",
        qualifiers = "w411dp-h891dp")
public class SquareChatActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job39_squareChatJoinAndSend() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138000");
            // a peer with an uploaded portrait spoke in the square before
            PeerUser peer = PeerUser.register(app, "13900139000", "老王");
            JsonObject up = peer.call("/api/base/uploadUrl", "file=face.png&contentType=image/png").getAsJsonObject("data");
            HttpURLConnection put = (HttpURLConnection) new URL(up.get("url").getAsString()).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            put.getOutputStream().write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
            assertEquals(200, put.getResponseCode());
            peer.call("/api/user/mine/updateUserInfo", "portrait=" + up.get("path").getAsString());
            peer.call("/api/world_channel/join", "");
            peer.call("/sys/im/v4/group_open_http_svc/send_group_msg", "{\"GroupId\": \"local_world\", \"MsgBody\": "
                    + "[{\"MsgType\": \"TIMTextElem\", \"MsgContent\": {\"Text\": \"大家好\"}}]}");
            MessageFragment tab = MessageFragmentJobTest.openMessageTab(main);
            tab.squareLayout.performClick();
            SquareChatActivity square = app.follow(SquareChatActivity.class);
            // the white titles (广场, 规则) stand on the square's dark background
            Drawable background = ((ViewGroup) square.findViewById(android.R.id.content)).getChildAt(0).getBackground();
            assertTrue("the white titles are on a light background",
                    background instanceof ColorDrawable && Color.luminance(((ColorDrawable) background).getColor()) < 0.5f);
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(square.chatLayout.getMessageLayout(), "大家好") != null,
                    "the peer's text is not in the square");
            View row = MessageFragmentJobTest.findText(square.chatLayout.getMessageLayout(), "大家好");
            while (!(((ViewGroup) row.getParent()).getChildAt(0) instanceof ImageView)) {
                row = (View) row.getParent();
            }
            ImageView avatar = (ImageView) ((ViewGroup) row.getParent()).getChildAt(0);
            HallUsers.waitUntil(() -> avatar.getDrawable() != null, "the peer's avatar is not shown");
            square.chatLayout.getInputLayout().getInputText().setText("广场的朋友们好");
            square.chatLayout.getInputLayout().sendText();
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(square.chatLayout.getMessageLayout(),
                    "广场的朋友们好") != null, "the sent text is not in the square");
        }
    }
}
