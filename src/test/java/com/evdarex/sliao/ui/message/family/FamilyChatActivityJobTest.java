package com.evdarex.sliao.ui.message.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragmentJobTest;
import com.evdarex.sliao.ui.widget.MoLiaoGiftDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.navigation.ActivityNavigator;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 42: the founder's message to the family group reaches the member who joined in the app, live in the family
 * chat; the member's text typed there shows in the chat and reaches the founder over the IM service; a gift to the
 * founder there (job 56), from the shop or the backpack, is paid and shows; a swipe down the list brings its first text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.familychat",
        qualifiers = "w411dp-h891dp")
public class FamilyChatActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job42_groupMessagesReachTheOtherMember() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser founder = PeerUser.register(app, "13900000005", "小星");
            long familyId = founder.call("/api/family/create", "name=月光家族&portrait=")
                    .getAsJsonObject("data").get("id").getAsLong();
            MainActivity main = app.loginNewUser("13800138000");
            ActivityNavigator.getInstance().openFamilyDetail(main, familyId);
            FamilyDetailActivity detail = app.follow(FamilyDetailActivity.class);
            HallUsers.waitUntil(() -> detail.applyJoinButton.isShown()
                    && MessageFragmentJobTest.findText(detail.familyNameText, "月光家族") != null, "no join key");
            detail.applyJoinButton.performClick();
            FamilyChatActivity chat = app.follow(FamilyChatActivity.class);
            byte[] earlier = Files.readAllBytes(state.toPath());
            founder.call("/sys/im/v4/group_open_http_svc/send_group_msg", "{\"GroupId\": \"" + IDConverterUtil.getIMIdByGroupId(familyId)
                    + "\", \"MsgBody\": [{\"MsgType\": \"TIMTextElem\", \"MsgContent\": {\"Text\": \"欢迎新成员\"}}]}");
            AppSession.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "欢迎新成员") != null,
                    "the founder's message is not in the family chat");
            // an operator's edit of the state file, saved from a read made before that message: the founder's next text
            // still reaches the chat
            Files.write(state.toPath(), earlier);
            founder.call("/sys/im/v4/group_open_http_svc/send_group_msg", "{\"GroupId\": \"" + IDConverterUtil.getIMIdByGroupId(familyId)
                    + "\", \"MsgBody\": [{\"MsgType\": \"TIMTextElem\", \"MsgContent\": {\"Text\": \"有事群里说\"}}]}");
            AppSession.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "有事群里说") != null,
                    "the founder's text after an edit of the state file is not in the family chat");
            chat.chatLayout.getInputLayout().getInputText().setText("谢谢族长");
            chat.chatLayout.getInputLayout().sendText();
            AppSession.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "谢谢族长") != null,
                    "the sent text is not in the family chat");
            AppSession.waitUntil(() -> founder.received("谢谢族长"), "the member's message did not reach the founder");
            // job 56: a shop gift (玫瑰, 10 coins) to the founder from the family chat's gift panel is paid, credits her and
            // shows in the chat
            ServerSeeds.setCoins(app.server(), SelfRepository.getInstance().getSelfInfoFromLocal().getUserId(), 15);
            chat.showSendGiftDialog(new ArrayList<>(Collections.singletonList(TUser.newInstance(founder.id))));
            MoLiaoGiftDialog[] panel = new MoLiaoGiftDialog[1];
            HallUsers.waitUntil(() -> (panel[0] = (MoLiaoGiftDialog) chat.getSupportFragmentManager().findFragmentByTag("send_gift"))
                    != null && panel[0].giftList != null && panel[0].balance == 15, "no gift panel with its gifts");
            panel[0].sendGiftLayout.performClick();
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "玫瑰x1") != null,
                    "the gift is not in the family chat");
            assertEquals(10, founder.call("/api/user/account/coin_num", "coinId=2").getAsJsonObject("data").get("num").getAsLong());
            panel[0].loadCoinNum();
            HallUsers.waitUntil(() -> panel[0].balance == 5, "the gift's coins were not taken");
            // a backpack gift there goes to the family's chat too, taking the item
            ServerSeeds.record(app.server(), "bag_items", "{\"userId\": " + SelfRepository.getInstance().getSelfInfoFromLocal()
                    .getUserId() + ", \"itemId\": 202, \"num\": 1}");
            panel[0].selectTab(3);
            HallUsers.waitUntil(() -> panel[0].backpackList != null && !panel[0].backpackList.isEmpty(), "no backpack gifts");
            panel[0].sendGiftLayout.performClick();
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "棒棒糖x1") != null,
                    "the backpack gift is not in the family chat");
            // the panel closed, a finger's swipe down the list brings its older texts, up to the first, and the list stays there
            panel[0].dismiss();
            RecyclerView list = chat.chatLayout.getMessageLayout();
            assertTrue("the family chat's texts all show: nothing to swipe to", list.canScrollVertically(-1));
            for (int i = 0; i < 3 && list.canScrollVertically(-1); i++) {
                int[] at = new int[2];
                list.getLocationInWindow(at);
                long down = SystemClock.uptimeMillis();
                for (int step = 0; step <= 10; step++) {
                    chat.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, step == 0 ? MotionEvent.ACTION_DOWN
                            : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, at[0] + list.getWidth() / 2f,
                            at[1] + list.getHeight() * (1 + step * 9) / 100f, 0));
                }
                AppSession.idle();
            }
            assertFalse("the swipes did not bring the family chat's first text", list.canScrollVertically(-1));
        }
    }
}
