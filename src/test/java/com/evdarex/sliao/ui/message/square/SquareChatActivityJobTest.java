package com.evdarex.sliao.ui.message.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.message.MessageFragmentJobTest;
import com.evdarex.sliao.ui.widget.MoLiaoGiftDialog;
import com.xinuo.qiyu.R;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import localserver.ServerSeeds;
import testing.HallUsers;
import testing.AppSession;
import testing.PeerUser;

/**
 * Job 39: the square entry of the message tab joins the world channel; a text sent there shows in the square, and a
 * peer's earlier text shows with his uploaded portrait beside it; a gift to him there (job 56) is paid and shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.square",
        qualifiers = "w360dp-h780dp")
public class SquareChatActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job39_squareChatJoinAndSend() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138000");
            // a peer with an uploaded portrait spoke in the square before
            PeerUser peer = PeerUser.register(app, "13900139000", "老王");
            peer.uploadPortrait();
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
            ImageView avatar = MessageFragmentJobTest.avatarOf(square.chatLayout.getMessageLayout(), "大家好");
            HallUsers.waitUntil(() -> avatar.getDrawable() != null, "the peer's avatar is not shown");
            square.chatLayout.getInputLayout().getInputText().setText("广场的朋友们好");
            square.chatLayout.getInputLayout().sendText();
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(square.chatLayout.getMessageLayout(),
                    "广场的朋友们好") != null, "the sent text is not in the square");
            // job 56: a shop gift (玫瑰, 10 coins) to the peer from the square's gift panel takes the coins, credits him and
            // shows in the square
            ServerSeeds.setCoins(app.server(), SelfRepository.getInstance().getSelfInfoFromLocal().getUserId(), 25);
            square.showSendGiftDialog(new ArrayList<>(Collections.singletonList(TUser.newInstance(peer.id))));
            MoLiaoGiftDialog[] panel = new MoLiaoGiftDialog[1];
            HallUsers.waitUntil(() -> (panel[0] = (MoLiaoGiftDialog) square.getSupportFragmentManager().findFragmentByTag("send_gift"))
                    != null && panel[0].giftList != null && panel[0].balance == 25, "no gift panel with its gifts");
            // with its recipient shown the panel fits the phone's window: the tabs 背包 and 礼物 keep their full height
            for (Button giftTab : new Button[]{panel[0].backpackTabButton, panel[0].giftTabButton}) {
                Rect shown = new Rect();
                giftTab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                assertTrue("the gift panel squeezes its tabs", giftTab.getGlobalVisibleRect(shown) && shown.height() == giftTab.getMeasuredHeight());
            }
            // the backpack tab and straight back to the shop: the backpack's later answer leaves the shop's gifts,
            // which the send picks from, in the grid
            panel[0].backpackTabButton.performClick();
            panel[0].giftTabButton.performClick();
            HallUsers.waitUntil(() -> panel[0].backpackList != null, "the backpack is not answered");
            assertSame("the shop tab shows the backpack", panel[0].giftList,
                    ReflectionHelpers.getField(panel[0].giftPager.getAdapter(), "gifts"));
            panel[0].sendGiftLayout.performClick();
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(square.chatLayout.getMessageLayout(), "玫瑰x1") != null,
                    "the gift is not in the square");
            // the card's words (gift name, receiver, 继续赠送) show in it and stand out from what lies behind them
            View card = MessageFragmentJobTest.findText(square.chatLayout.getMessageLayout(), "玫瑰x1");
            while (card.getId() != R.id.cl_custom_root) {
                card = (View) card.getParent();
            }
            for (int id : new int[]{R.id.tv_gift_name, R.id.tv_receiver_name, R.id.tv_send}) {
                TextView word = card.findViewById(id);
                View behind = word;
                while (behind.getBackground() == null) {
                    behind = (View) behind.getParent();
                }
                float back = Color.luminance(((ColorDrawable) behind.getBackground()).getColor());
                Rect shown = new Rect();
                assertTrue("the gift card cuts off its words", word.getGlobalVisibleRect(shown) && shown.height() == word.getHeight());
                float text = Color.luminance(word.getCurrentTextColor());
                assertTrue("the gift card's words are not readable on the square",
                        (Math.max(text, back) + 0.05f) / (Math.min(text, back) + 0.05f) >= 4.5f);
            }
            assertEquals(10, peer.call("/api/user/account/coin_num", "coinId=2").getAsJsonObject("data").get("num").getAsLong());
            panel[0].loadCoinNum();
            HallUsers.waitUntil(() -> panel[0].balance == 15, "the gift's coins were not taken");
        }
    }
}
