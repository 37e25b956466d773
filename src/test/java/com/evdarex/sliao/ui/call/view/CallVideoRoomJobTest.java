package com.evdarex.sliao.ui.call.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.widget.RoomGiftDialog;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import app.beauty.BeautyInitializer;
import app.dialog2.CommonWhiteDialogFragment;
import app.navigation.ActivityNavigator;
import app.resource.MaterialDownloader;

import java.io.File;
import java.nio.file.Files;

import localserver.ServerSeeds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Jobs 45 and 48: the user places a video call from another user's homepage, once the engines' files that the
 * app downloads at its start are in place; the other user agrees (its route, as its app would), the server's
 * push brings the user into the call room, which shows the talk time; the back arrow shrinks the call to its float
 * window and a tap on that brings the room back; the hang-up ends the call on the server, which bills the minute
 * begun at the other user's price; a call that the other user ends while it is in the float window leaves no room
 * behind, so the next call's room opens and stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.callvideoroomjob")
public class CallVideoRoomJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job45VideoCallPlacedAnsweredAndBilled() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser host = PeerUser.register(app, "13900000045", "接电话的人");
            host.call("/api/chat/setting/video_price", "price=60");
            MainActivity main = app.loginNewUser("13800138045");
            long self = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            ServerSeeds.setCoins(app.server(), self, 100);
            AppSession.grantCallPermissions();
            AppSession.waitUntil(() -> MaterialDownloader.getInstance().areVideoResourcesReady()
                    && BeautyInitializer.isReady(), "the video engines were not downloaded and set up");

            ActivityNavigator.getInstance().openUserHome(main, host.id);
            UserHomeActivity home = app.follow(UserHomeActivity.class);
            AppSession.waitUntil(() -> home.findViewById(R.id.ll_video).isShown(), "no video-call button");
            home.findViewById(R.id.ll_video).performClick();
            ActivityController<CallVideoRoomActivity> roomController = app.followController(CallVideoRoomActivity.class);
            CallVideoRoomActivity room = roomController.get();
            long callId = call(state).get("callId").getAsLong();
            assertEquals(host.id, call(state).get("toUserId").getAsLong());

            host.call("/api/chat/call/agree", "callId=" + callId + "&userId=" + self);
            TextView time = room.findViewById(R.id.tv_link_time);
            AppSession.waitUntil(() -> time.isShown() && time.getText().length() > 0, "no talk time shown");
            // the other user is in the call's channel (the RTC service tells the app's engine): the room talks
            AppSession.waitUntil(() -> !room.findViewById(R.id.tv_other_state).isShown() && room.findViewById(R.id.iv_mute).isShown()
                    && room.findViewById(R.id.iv_camera).isShown() && room.findViewById(R.id.cl_gift).isShown()
                    && room.findViewById(R.id.bn_games).isShown(), "the room did not reach its talking state");

            // two gifts in a row, the second after the combo's countdown: the plain send stays beside the quantity row
            room.findViewById(R.id.ibtn_send_gift).performClick();
            RoomGiftDialog[] panel = new RoomGiftDialog[1];
            AppSession.waitUntil(() -> (panel[0] = (RoomGiftDialog) room.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof RoomGiftDialog).findFirst().orElse(null)) != null
                    && panel[0].sendGiftLayout != null && panel[0].sendGiftLayout.isShown()
                    && panel[0].giftList != null && panel[0].balance > 0, "no gift panel with its gifts, balance and send");
            for (int sent = 1; sent <= 2; sent++) {
                int expected = sent;
                HallUsers.waitUntil(() -> panel[0].specialLayout.isShown() && panel[0].sendGiftLayout.isShown(), "no send after the countdown");
                panel[0].sendGiftLayout.performClick();
                AppSession.waitUntil(() -> tables(state).has("coin_logs") && tables(state).getAsJsonArray("coin_logs").asList().stream()
                        .filter(o -> o.getAsJsonObject().get("category").getAsInt() == 67).count() == expected, "gift " + sent + " is not charged");
            }
            // the permanent tab, which the server leaves empty: the send asks for a gift
            panel[0].permanentButton.performClick();
            AppSession.waitUntil(() -> panel[0].permanentList != null && panel[0].sendGiftLayout.isShown(), "no permanent tab");
            panel[0].sendGiftLayout.performClick();
            assertTrue(ShadowToast.showedToast("请选择礼物"));
            panel[0].dismiss();

            // job 48: the back arrow shrinks the call to its float window over the main screen (the user lets the
            // app draw over other apps), which shows the talk time; a tap on it brings the call screen back;
            // the running main screen comes back: the app starts it again, and as it is single-task the
            // system hands it the intent (it shows the message tab) and finishes the room above it; no second main
            // screen is made, so none offers the first recharge again
            ShadowSettings.setCanDrawOverlays(true);
            room.findViewById(R.id.iv_back).performClick();
            Intent toMain = app.nextStart(MainActivity.class);
            assertEquals("a second main screen is made", ActivityInfo.LAUNCH_SINGLE_TASK,
                    toMain.resolveActivityInfo(main.getPackageManager(), 0).launchMode);
            room.finish();
            roomController.pause().stop().destroy();
            ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, toMain));
            assertEquals(2, main.getCurrentTab());
            View floating = floatWindow();
            TextView floatingTime = floating.findViewById(R.id.tv_link_time1);
            AppSession.waitUntil(() -> floating.isShown() && floatingTime.getText().length() > 0, "no float window with the talk time");
            tap(floating);
            // the room, finished under the float, opens again on the running call
            ActivityController<CallVideoRoomActivity> reopenedController = app.followController(CallVideoRoomActivity.class);
            CallVideoRoomActivity again = reopenedController.get();
            AppSession.idle();
            assertFalse(floating.isShown());
            assertTrue(again.findViewById(R.id.tv_link_time).isShown());
            // the same call shrunk again from the reopened room: the main screen and the float come back
            again.findViewById(R.id.iv_back).performClick();
            ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                    app.nextStart(MainActivity.class)));
            again.finish();
            reopenedController.pause().stop().destroy();
            View floatingAgain = floatWindow();
            AppSession.waitUntil(floatingAgain::isShown, "no float window after the second shrink");
            tap(floatingAgain);
            CallVideoRoomActivity reopened = app.follow(CallVideoRoomActivity.class);
            AppSession.idle();
            assertTrue(reopened.findViewById(R.id.tv_link_time).isShown());
            reopened.findViewById(R.id.iv_hangup).performClick();
            AppSession.idle();
            // the dialog's hang-up button
            ((CommonWhiteDialogFragment) reopened.getSupportFragmentManager().findFragmentByTag(CallVideoRoomActivity.class.getName() + "_confirm_hangup"))
                    .cancelButton.performClick();
            AppSession.waitUntil(() -> "ended".equals(call(state).get("state").getAsString()), "the call did not end");
            assertEquals(1, call(state).get("minutes").getAsLong());
            // the minute billed after the two gifts of 10
            assertEquals(20, tables(state).getAsJsonArray("coin_logs").asList().stream().map(o -> o.getAsJsonObject())
                    .filter(o -> o.get("userId").getAsLong() == self && o.get("category").getAsInt() != 67)
                    .findFirst().get().get("afterNum").getAsLong());

            // a second call, shrunk to the float window, that the other user ends there; the next call's
            // room opens and stays while the call runs on the server
            ServerSeeds.setCoins(app.server(), self, 1000);
            home.findViewById(R.id.ll_video).performClick();
            ActivityController<CallVideoRoomActivity> shrunk = app.followController(CallVideoRoomActivity.class);
            host.call("/api/chat/call/agree", "callId=" + call(state).get("callId").getAsLong() + "&userId=" + self);
            AppSession.waitUntil(() -> shrunk.get().findViewById(R.id.tv_link_time).isShown(), "no second call");
            shrunk.get().findViewById(R.id.iv_back).performClick();
            app.nextStart(MainActivity.class);
            shrunk.get().finish();
            shrunk.pause().stop();
            host.call("/api/chat/call/end", "callId=" + call(state).get("callId").getAsLong());
            AppSession.waitUntil(() -> MoLiaoCallVideoRoomRepository.getInstance().getState() == 0, "the app did not leave the call");
            AppSession.idle();
            home.findViewById(R.id.ll_video).performClick();
            // a single-task room still running is brought back with the new intent, else a new one opens
            CallVideoRoomActivity next = shrunk.get().isFinishing()
                    ? Robolectric.buildActivity(CallVideoRoomActivity.class, app.nextStart(CallVideoRoomActivity.class)).setup().get()
                    : shrunk.restart().newIntent(app.nextStart(CallVideoRoomActivity.class)).resume().get();
            host.call("/api/chat/call/agree", "callId=" + call(state).get("callId").getAsLong() + "&userId=" + self);
            AppSession.waitUntil(() -> next.findViewById(R.id.tv_link_time).isShown(), "no third call");
            assertFalse(next.isFinishing());
            assertEquals("connected", call(state).get("state").getAsString());
            // the other user hangs up: the room closes
            host.call("/api/chat/call/end", "callId=" + call(state).get("callId").getAsLong());
            AppSession.waitUntil(next::isFinishing, "the room did not close at the other user's hang-up");
        }
    }

    /** A tap on the float window, as the user's finger does it. */
    static void tap(View floating) {
        long now = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The float window the app added to the window manager: the one that holds tv_link_time1. */
    public static View floatWindow() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.tv_link_time1) != null) {
                return v;
            }
        }
        throw new AssertionError("no float window");
    }

    static JsonObject tables(File state) {
        try {
            return JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject().getAsJsonObject("tables");
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    static JsonObject call(File state) {
        JsonObject tables = tables(state);
        return tables.has("calls") ? tables.getAsJsonArray("calls").get(tables.getAsJsonArray("calls").size() - 1).getAsJsonObject()
                : JsonParser.parseString("{\"state\": \"\", \"callId\": 0, \"toUserId\": 0}").getAsJsonObject();
    }
}
