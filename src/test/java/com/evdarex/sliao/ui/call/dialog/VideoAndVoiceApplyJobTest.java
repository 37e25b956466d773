package com.evdarex.sliao.ui.call.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.call.view.CallVideoRoomJobTest;
import com.evdarex.sliao.ui.call.view.CallVoiceRoomActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.widget.RoomGiftItem;
import com.evdarex.sliao.ui.widget.RoomGiftDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.error2.FileOpenCallback;
import app.home.HomeFragmentJobTest;
import app.home.RecommendCityFragmentJobTest;
import localserver.ServerSeeds;
import service.ServiceLocator;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 46: another user (already registered on the server) places a voice call to the new user; the server
 * sends the call order to the new user's MQTT topic and the app shows the incoming-call dialog with the
 * caller's name. Answering it tells the server, which puts both in the call, and the call room opens;
 * declining it tells the server, which marks the call refused. Once the caller's engine is in the call's channel the room
 * stops waiting and its mute, speaker and games work, and a gift either party sends shows its banner there. Job 47: home during the call shows its float window
 * with the talk time, which goes when the call screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.videoandvoiceapplyjob")
public class VideoAndVoiceApplyJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job46IncomingVoiceCallsDeclinedThenAnswered() throws Exception {
        File state = folder.newFile("server-state.json");
        Files.writeString(state.toPath(), "{\"nextUserId\": 100002, \"nextId\": 1, \"users\": [{\"id\": 100001,"
                + " \"phone\": \"13800138460\", \"token\": \"caller-token\", \"nickName\": \"来电的人\", \"gender\": 0}]}");
        try (AppSession app = AppSession.start(state)) {
            app.loginNewUser("13800138046");
            AppSession.grantCallPermissions();
            noteRingtones();
            AppSession.waitUntil(() -> VerifyRepository.getInstance().getUserMQTTOffline() != null
                    && VerifyRepository.getInstance().getUserMQTTOffline().isConnected(), "no MQTT connection");

            VideoAndVoiceApplyDialog dialog = incomingCall(app);
            // the name and both buttons lie within the dialog's window, where a finger can reach them
            assertInWindow(dialog, R.id.tv_user_name, R.id.btn_cancel, R.id.btn_confirm);
            dialog.findViewById(R.id.btn_cancel).performClick();
            AppSession.waitUntil(() -> "refused".equals(call(state, 0).get("state").getAsString()), "refusal not sent");
            assertFalse(dialog.isShowing());
            assertTrue(ringing.isEmpty());

            incomingCall(app).findViewById(R.id.btn_confirm).performClick();
            ActivityController<CallVoiceRoomActivity> room = app.followController(CallVoiceRoomActivity.class);
            AppSession.waitUntil(() -> "connected".equals(call(state, 1).get("state").getAsString()), "answer not sent");
            TextView roomTime = room.get().findViewById(R.id.tv_link_time);
            // the talk time runs once the call's count starts (the main looper's clock moved a second at a time)
            AppSession.waitUntil(() -> {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                String shown = roomTime.getText().toString();
                return shown.matches("\\d\\d:\\d\\d") && !shown.equals("00:00");
            }, "the talk time does not run as mm:ss");

            // the caller (over HTTP) is in the call's channel, as the RTC service tells the app's engine: the room stops
            // waiting and shows mute, speaker, the gifts and the games, whose taps work (the engine
            // joins the call's channel, not one named after the token, and the peer over HTTP is in it)
            CallVoiceRoomActivity voice = room.get();
            AppSession.waitUntil(() -> !voice.findViewById(R.id.tv_link_state).isShown() && voice.findViewById(R.id.iv_mute).isShown()
                    && voice.findViewById(R.id.iv_speaker).isShown() && voice.findViewById(R.id.cl_gift).isShown()
                    && voice.findViewById(R.id.bn_games).isShown(), "the room still waits for the caller");
            voice.findViewById(R.id.iv_mute).performClick();
            voice.findViewById(R.id.iv_speaker).performClick();
            AppSession.waitUntil(() -> MoLiaoCallVoiceRoomRepository.getInstance().getDetail().getIsQuietOn()
                    && !MoLiaoCallVoiceRoomRepository.getInstance().getDetail().getIsSpeakerOn(), "mute or speaker did not switch");
            // the gift show's effects lie over each other, so the gift button and the games banner lie
            // within one swipe (a screen's height) below the room's top, and a finger's tap there opens the gift panel
            // and the game
            AppSession.idle();
            for (int id : new int[] {R.id.ibtn_send_gift, R.id.bn_games}) {
                View control = voice.findViewById(id);
                int[] at = new int[2];
                control.getLocationOnScreen(at);
                assertTrue(control.getResources().getResourceEntryName(id) + " lies more than a swipe below the room's top",
                        at[1] + control.getHeight() <= 2 * voice.getWindow().getDecorView().getHeight());
            }
            // the gift show's three banners rest off the room's start edge while no gift plays; a gift sent from the
            // panel slides one in, a row that reads the sender, the receiver and the count, and out again
            RoomGiftItem[] banners = {voice.findViewById(R.id.rgi_gift1), voice.findViewById(R.id.rgi_gift2), voice.findViewById(R.id.rgi_gift3)};
            assertFalse("a gift banner shows while no gift plays", Arrays.stream(banners).anyMatch(b -> b.getGlobalVisibleRect(new Rect())));
            ServerSeeds.setCoins(app.server(), SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId(), 100);
            RecommendCityFragmentJobTest.tapOn(voice.findViewById(R.id.ibtn_send_gift));
            RoomGiftDialog[] panel = new RoomGiftDialog[1];
            AppSession.waitUntil(() -> (panel[0] = (RoomGiftDialog) voice.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof RoomGiftDialog).findFirst().orElse(null)) != null
                    && panel[0].sendGiftLayout != null && panel[0].sendGiftLayout.isShown() && panel[0].balance > 0, "no gift panel");
            // the panel's cells show the catalogue's pictures: the rose's red disc, the lollipop's orange square, the ring's
            // blue diamond (the server's gift_<id>.png)
            int[] pictures = {0xFFD32F2F, 0xFFF57C00, 0xFF1976D2};
            AppSession.waitUntil(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return Arrays.equals(pictures, picturesShown(panel[0].getDialog().getWindow().getDecorView(), R.id.iv_gift, pictures));
            }, "the gift panel's cells do not show the gifts' pictures");
            panel[0].sendGiftLayout.performClick();
            AppSession.waitUntil(() -> panel[0].balance < 100, "the gift is not charged");
            panel[0].dismiss();
            Rect in = new Rect();
            AppSession.waitUntil(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return banners[0].giftState == 2 && banners[0].getGlobalVisibleRect(in) && in.width() == banners[0].getWidth();
            }, "the gift's banner did not slide in");
            // one row beside the sender's avatar (Robolectric's lines of text are taller than a device's, so the two
            // names beside it take up to twice its height)
            assertTrue("the banner is more than a row tall", banners[0].getHeight() <= 2.5 * banners[0].findViewById(R.id.iv_sender_avatar).getHeight());
            for (int id : new int[] {R.id.iv_sender_avatar, R.id.tv_sender_name, R.id.tv_receiver_name, R.id.iv_gift_icon, R.id.ll_gift_now_num}) {
                View part = banners[0].findViewById(id);
                Rect shown = new Rect();
                assertTrue(part.getResources().getResourceEntryName(id) + " not shown whole in the banner", part.getGlobalVisibleRect(shown)
                        && shown.width() == part.getWidth() && shown.height() == part.getHeight() && part.getWidth() > 0);
            }
            AppSession.waitUntil(() -> Arrays.equals(new int[] {pictures[0]}, picturesShown(banners[0], R.id.iv_gift_icon, pictures)),
                    "the banner does not show the sent gift's picture");
            assertEquals(SelfRepository.getInstance().getSelfUserInfoFromLocal().getShowName(),
                    ((TextView) banners[0].findViewById(R.id.tv_sender_name)).getText().toString());
            assertTrue(((TextView) banners[0].findViewById(R.id.tv_receiver_name)).getText().toString().contains("来电的人"));
            AppSession.waitUntil(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return banners[0].giftState == 0 && Arrays.stream(banners).noneMatch(b -> b.getGlobalVisibleRect(new Rect()));
            }, "the gift's banner stays on the room");
            // a gift the caller sends in the call (as its room's panel does: type 1, the call's id) slides its banner into
            // this room too, with the caller's name and the lollipop's picture (the server's room gift notice, 4000)
            ServerSeeds.setCoins(app.server(), 100001, 100);
            HallUsers.post("/api/hall/gift/shop", "caller-token", "userId=" + SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()
                    + "&giftId=202&num=1&type=1&callId=" + call(state, 1).get("callId").getAsString());
            AppSession.waitUntil(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return banners[0].giftState == 2 && banners[0].getGlobalVisibleRect(in) && in.width() == banners[0].getWidth()
                        && "来电的人".contentEquals(((TextView) banners[0].findViewById(R.id.tv_sender_name)).getText())
                        && Arrays.equals(new int[] {pictures[1]}, picturesShown(banners[0], R.id.iv_gift_icon, pictures));
            }, "the caller's gift shows no banner in the room");
            RecommendCityFragmentJobTest.tapOn(HomeFragmentJobTest.bannerPage(voice.findViewById(R.id.bn_games), 1));
            app.nextStart(RoomGoldenEggActivity.class);

            // job 47: home during the call (the app may draw over other apps) shows the float window with the talk
            // time over the home screen; the call screen coming back removes it
            ShadowSettings.setCanDrawOverlays(true);
            room.pause().stop();
            View floating = CallVideoRoomJobTest.floatWindow();
            TextView time = floating.findViewById(R.id.tv_link_time1);
            AppSession.waitUntil(() -> floating.isShown() && time.getText().length() > 0, "no float window with the talk time");
            room.restart().resume();
            AppSession.waitUntil(() -> !floating.isAttachedToWindow(), "the float window stays over the call screen");
        }
    }

    /** The ringtones the dialog started and has not stopped. */
    public final List<Integer> ringing = new ArrayList<>();

    public void noteRingtones() {
        // The ringtone: Robolectric cannot close the raw resource's file descriptor on Java 17 (java.io is
        // not opened to it), so the sounds the dialog starts and stops are only noted.
        ServiceLocator.register(FileOpenCallback.class, new FileOpenCallback() {
            public void notifyState(int id) {
                ringing.remove(Integer.valueOf(id));
            }

            public int openFile(String path, boolean loop) {
                return 0;
            }

            public int openIndex(int res, boolean loop) {
                ringing.add(res);
                return res;
            }

            public int openUri(Uri uri, boolean loop) {
                ringing.add(-1);
                return -1;
            }
        });
    }

    /** The registered user calls the new user (as its app applies); the dialog shows the caller. */
    VideoAndVoiceApplyDialog incomingCall(AppSession app) throws Exception {
        long self = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        HallUsers.post("/api/chat/call/apply", "caller-token", "userId=" + self + "&type=1");
        VideoAndVoiceApplyDialog dialog = app.waitForDialog(VideoAndVoiceApplyDialog.class);
        AppSession.waitUntil(() -> dialog.isShowing() && "来电的人".contentEquals(((TextView) dialog.findViewById(R.id.tv_user_name)).getText()),
                "caller's name not shown");
        assertEquals(1, ringing.size());
        return dialog;
    }

    /**
     * For each shown view with the id under root, in order, the one of the colours that covers the most of its drawing
     * (at least a tenth of it; else 0): the picture it shows.
     */
    static int[] picturesShown(View root, int id, int[] colours) {
        List<Integer> found = new ArrayList<>();
        if (root.getId() == id && root.isShown() && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(drawn));
            int[] pixels = new int[root.getWidth() * root.getHeight()];
            drawn.getPixels(pixels, 0, root.getWidth(), 0, 0, root.getWidth(), root.getHeight());
            int shown = 0;
            long most = pixels.length / 10;
            for (int colour : colours) {
                long covered = Arrays.stream(pixels).filter(p -> p == colour).count();
                if (covered >= most) {
                    shown = colour;
                    most = covered;
                }
            }
            found.add(shown);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Arrays.stream(picturesShown(((ViewGroup) root).getChildAt(i), id, colours)).forEach(found::add);
            }
        }
        return found.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Each view is shown whole inside the dialog's window (not cut by its edges, nor squeezed to nothing). */
    public static void assertInWindow(Dialog dialog, int... ids) {
        AppSession.idle();
        for (int id : ids) {
            View view = dialog.findViewById(id);
            Rect shown = new Rect();
            assertTrue(view.getResources().getResourceEntryName(id) + " lies outside the dialog's window",
                    view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight()
                            && view.getHeight() >= view.getMinimumHeight());
        }
    }

    static JsonObject call(File state, int index) {
        try {
            return JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").getAsJsonArray("calls").get(index).getAsJsonObject();
        } catch (Exception e) {
            return JsonParser.parseString("{\"state\": \"\"}").getAsJsonObject();
        }
    }
}
