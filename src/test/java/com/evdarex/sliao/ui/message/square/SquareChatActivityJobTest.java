package com.evdarex.sliao.ui.message.square;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.message.MessageFragmentJobTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.HallUsers;
import testing.AppSession;

/** Job 39: the square entry of the message tab joins the world channel; a text sent there shows in the square. */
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
            MessageFragment tab = MessageFragmentJobTest.openMessageTab(main);
            tab.squareLayout.performClick();
            SquareChatActivity square = app.follow(SquareChatActivity.class);
            // the white titles (广场, 规则) stand on the square's dark background
            Drawable background = ((ViewGroup) square.findViewById(android.R.id.content)).getChildAt(0).getBackground();
            assertTrue("the white titles are on a light background",
                    background instanceof ColorDrawable && Color.luminance(((ColorDrawable) background).getColor()) < 0.5f);
            square.chatLayout.getInputLayout().getInputText().setText("广场的朋友们好");
            square.chatLayout.getInputLayout().sendText();
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(square.chatLayout.getMessageLayout(),
                    "广场的朋友们好") != null, "the sent text is not in the square");
        }
    }
}
