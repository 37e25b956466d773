package com.evdarex.sliao.ui.message;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import app.navigation.ActivityNavigator;
import com.evdarex.datacenter.utils.IDConverterUtil;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/** Job 32: the message tab lists the conversation of a message sent, with the partner and the last text, its greet count in the greet row; job 100: four show at once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.conversations",
        qualifiers = "w411dp-h891dp")
public class MessageFragmentJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job32_sentMessageShowsInConversationList() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            PeerUser partner = PeerUser.register(app, "13900000002", "小雪");
            PeerUser[] others = {PeerUser.register(app, "13900000003", "小雨"), PeerUser.register(app, "13900000004", "小云"),
                    PeerUser.register(app, "13900000005", "小月")};
            MainActivity main = app.loginNewUser("13800138000");
            ActivityNavigator.getInstance().openPrivateChat(main, partner.id, false);
            PrivateChatActivity chat = app.follow(PrivateChatActivity.class);
            chat.chatLayout.getInputLayout().getInputText().setText("晚上好");
            chat.chatLayout.getInputLayout().sendText();
            AppSession.waitUntil(() -> findText(chat.chatLayout.getMessageLayout(), "晚上好") != null, "not sent");
            chat.finish();

            MessageFragment tab = openMessageTab(main);
            assertTrue("the greet count and preview stand outside the greet row", tab.greetLayout.findViewById(R.id.chum_unread) == tab.unreadView
                    && tab.greetLayout.findViewById(R.id.chum_unread_text) == tab.unreadTextView);
            // the list (its header its own) fills the room above the tab bar and scrolls by itself
            RecyclerView list = tab.getView().findViewById(R.id.rv_conversation);
            HallUsers.waitUntil(() -> {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return findText(tab.getView(), "晚上好") != null && findText(tab.getView(), "小雪") != null;
            }, "the conversation is not listed");
            int[] listAt = new int[2], tabsAt = new int[2];
            list.getLocationOnScreen(listAt);
            main.findViewById(R.id.fl_main_tab_message).getLocationOnScreen(tabsAt);
            assertTrue("the list runs under the tab bar", listAt[1] + list.getHeight() <= tabsAt[1]);

            // job 100: with four conversations, the four rows show at once above the tab bar, without a swipe
            for (PeerUser other : others) {
                other.call("/sys/im/v4/openim/sendmsg", "{\"To_Account\": \"" + IDConverterUtil.getIMIdByUserId(others[2].id + 1)
                        + "\", \"MsgBody\": [{\"MsgType\": \"TIMTextElem\", \"MsgContent\": {\"Text\": \"你好\"}}]}");
            }
            HallUsers.waitUntil(() -> {
                list.scrollToPosition(0);
                for (String name : new String[] {"小雪", "小雨", "小云", "小月"}) {
                    TextView shown = findText(list, name);
                    int[] at = new int[2];
                    if (shown == null) {
                        return false;
                    }
                    shown.getLocationOnScreen(at);
                    if (at[1] + shown.getHeight() > tabsAt[1]) {
                        return false;
                    }
                }
                return true;
            }, "the four conversations do not show at once");
        }
    }

    /** Clicks the message tab of the main screen and returns its conversation page once shown. */
    public static MessageFragment openMessageTab(MainActivity main) {
        main.findViewById(R.id.fl_main_tab_message).performClick();
        MessageFragment[] found = new MessageFragment[1];
        AppSession.waitUntil(() -> (found[0] = find(main.getSupportFragmentManager())) != null
                && found[0].getView() != null && found[0].isResumed(), "the message tab is not shown");
        return found[0];
    }

    private static MessageFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MessageFragment) {
                return (MessageFragment) f;
            }
            MessageFragment inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The avatar of the chat message row that shows text (the row's first image). */
    public static ImageView avatarOf(View messageLayout, String text) {
        View row = findText(messageLayout, text);
        while (!(((ViewGroup) row.getParent()).getChildAt(0) instanceof ImageView)) {
            row = (View) row.getParent();
        }
        return (ImageView) ((ViewGroup) row.getParent()).getChildAt(0);
    }

    /** The shown text view under v whose text contains text, or null. */
    public static TextView findText(View v, String text) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
