package com.evdarex.sliao.ui.message;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.chat.ui.GiftConfirmDialog;
import app.navigation.ActivityNavigator;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 33: the private chat offers the served quick words; a text typed in it shows in the chat and reaches the
 * partner's history on the server, as does a voice message (its sound recorded and uploaded), and the partner's
 * message (the IM service's REST send) arrives live in the chat with their uploaded portrait beside it, a voice greeting
 * of theirs as a voice bubble; a gift of theirs, tapped, opens its detail, whose confirm sends one back (job 56).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.privatechat",
        qualifiers = "w411dp-h891dp")
public class PrivateChatActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job33_textSentInPrivateChatShowsInTheChat() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            PeerUser partner = PeerUser.register(app, "13900000001", "小雨");
            MainActivity main = app.loginNewUser("13800138000");
            // the served quick words (config imQuickWords) arrive with the server's configuration
            AppSession.waitUntil(() -> MoLiaoRepository.getInstance().isQuickWordsOpen(), "no quick words are served");
            ActivityNavigator.getInstance().openPrivateChat(main, partner.id, false);
            PrivateChatActivity chat = app.follow(PrivateChatActivity.class);
            // the heart header (avatars, heart, its °C) lies in one row of the title bar
            View heart = chat.findViewById(R.id.ll_title_heart);
            AppSession.waitUntil(() -> heart.isShown() && heart.getHeight() > 0, "the heart header is not shown");
            int[] left = new int[2], right = new int[2], degrees = new int[2];
            heart.findViewById(R.id.iv_avatar_left).getLocationOnScreen(left);
            heart.findViewById(R.id.iv_avatar_right).getLocationOnScreen(right);
            heart.findViewById(R.id.tv_heart).getLocationOnScreen(degrees);
            assertTrue("the heart header is not one row", left[1] == right[1] && degrees[0] > right[0]
                    && heart.getHeight() < 120 * chat.getResources().getDisplayMetrics().density);
            AppSession.waitUntil(() -> chat.chatLayout.getQuickLL().getChildCount() > 0
                    && java.util.stream.Stream.of("你好", "在吗", "哈哈").anyMatch(w -> MessageFragmentJobTest.findText(chat.chatLayout.getQuickLL(), w) != null),
                    "the quick words row does not offer the served words");
            chat.chatLayout.getInputLayout().getInputText().setText("你好呀");
            chat.chatLayout.getInputLayout().sendText();
            AppSession.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "你好呀") != null,
                    "the sent text is not in the chat");
            AppSession.waitUntil(() -> partner.received("你好呀"), "the text is not in the partner's history");
            // a voice message: the voice key held for a second and a half (the microphone's sound), then sent
            chat.chatLayout.getInputLayout().onVoiceClick();
            Thread.sleep(1500);
            chat.chatLayout.getInputLayout().onVoiceClick();
            AppSession.waitUntil(() -> partner.received("\"Second\":1,"), "the voice message is not in the partner's history");
            // the partner's uploaded portrait shows beside her message
            partner.uploadPortrait();
            partner.call("/sys/im/v4/openim/sendmsg", "{\"To_Account\": \"" + IDConverterUtil.getIMIdByUserId(partner.id + 1)
                    + "\", \"MsgBody\": [{\"MsgType\": \"TIMTextElem\", \"MsgContent\": {\"Text\": \"在吗\"}}]}");
            AppSession.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "在吗") != null,
                    "the partner's message is not in the chat");
            ImageView avatar = MessageFragmentJobTest.avatarOf(chat.chatLayout.getMessageLayout(), "在吗");
            HallUsers.waitUntil(() -> avatar.getDrawable() != null, "the partner's avatar is not shown");
            // the partner's voice greeting (1000026, as the server's auto-greet sends it) draws as a voice bubble
            partner.call("/sys/im/v4/openim/sendmsg", "{\"To_Account\": \"" + IDConverterUtil.getIMIdByUserId(partner.id + 1)
                    + "\", \"MsgBody\": [{\"MsgType\": \"TIMCustomElem\", \"MsgContent\": {\"Data\": \"{\\\"type\\\":1000026,"
                    + "\\\"data\\\":{\\\"url\\\":\\\"http://127.0.0.1:18080/resources/greet.wav\\\",\\\"duration\\\":2000}}\"}}]}");
            AppSession.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "2''") != null,
                    "the partner's voice greeting is not in the chat");
            // the partner's gift shows in the chat; tapped, its detail opens, whose confirm sends one back (gift/shop)
            ServerSeeds.setCoins(app.server(), partner.id, 1);
            ServerSeeds.setCoins(app.server(), partner.id + 1, 1);
            partner.call("/api/hall/gift/shop", "userId=" + (partner.id + 1) + "&giftId=202&num=1");
            View[] gift = new View[1];
            AppSession.waitUntil(() -> (gift[0] = chat.chatLayout.getMessageLayout().findViewById(R.id.iv_gift_bg_icon)) != null,
                    "the partner's gift is not in the chat");
            gift[0].performClick();
            Fragment[] detail = new Fragment[1];
            HallUsers.waitUntil(() -> (detail[0] = chat.getSupportFragmentManager().findFragmentByTag("show_gift_detail_dialog")) != null,
                    "the gift's detail does not open");
            ((GiftConfirmDialog) detail[0]).confirmLayout.performClick();
            HallUsers.waitUntil(() -> !detail[0].isAdded(), "the gift is not sent back");
            assertTrue(partner.call("/api/user/giftwall/info", "userId=" + partner.id).toString().contains("{\"id\":202,\"num\":1}"));
        }
    }
}
