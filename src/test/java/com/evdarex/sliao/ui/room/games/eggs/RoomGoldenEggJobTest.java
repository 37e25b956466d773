package com.evdarex.sliao.ui.room.games.eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenJobTest;
import com.evdarex.sliao.ui.room.model.beans.EggGiftBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.navigation.ActivityNavigator;
import com.xinuo.qiyu.R;

import localserver.AppServer;
import localserver.ServerSeeds;
import testing.AppSession;

/**
 * Job 53: the golden eggs. A hammer bought in the buy dialog costs its price in diamonds and shows as one hammer;
 * a smash of one egg takes it, and whatever the egg held is in the backpack, its gift rising over the egg as the egg
 * breaks, showing the gift's picture. Ten smashes end on the result dialog with the ten gifts won, a picture each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs53")
public class RoomGoldenEggJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job53BuyAHammerAndSmashAnEgg() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138053");
            ServerSeeds.setCoins(app.server(), 100001, 1150);
            // the operators' golden eggs always win
            ServerSeeds.config(app.server(), "voiceroom").getAsJsonArray("eggs").get(0).getAsJsonObject().addProperty("winRate", 1);
            ActivityNavigator.getInstance().openRoomGoldenEggDefault(main, false);
            RoomGoldenEggActivity eggs = app.follow(RoomGoldenEggActivity.class);
            AppSession.waitUntil(() -> "0".equals(eggs.hammerNumText.getText().toString())
                    && "1150".equals(eggs.balanceText.getText().toString()), "no hammer count or balance");

            eggs.addHammerLayout.performClick();
            AppSession.waitUntil(() -> eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.buyHammerTag) != null,
                    "no buy dialog");
            RoomGoldenEggsBuyHammerDialog buy = (RoomGoldenEggsBuyHammerDialog) eggs.getSupportFragmentManager()
                    .findFragmentByTag(RoomGoldenEggActivity.buyHammerTag);
            AppSession.waitUntil(() -> "100".equals(buy.balanceText.getText().toString()), "the hammer's price is not shown");
            buy.buyButton.performClick();
            AppSession.waitUntil(() -> "1".equals(eggs.hammerNumText.getText().toString()), "the hammer bought is not shown");

            eggs.onceButton.performClick();
            // a frame at a time, as the screen shows it, until the gift won shows: it rises over the egg as it breaks
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            long end = System.currentTimeMillis() + 30000;
            while (eggs.getRewardImageView().getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
                if (looper.isIdle()) {
                    Thread.sleep(20);
                } else {
                    looper.runOneTask();
                }
            }
            assertTrue("the gift did not rise over the breaking egg", eggs.getEggSvgaView().isAnimating() && eggs.smashAnimator != null);
            View eggView = eggs.getEggSvgaView();
            View giftView = eggs.getRewardImageView();
            int[] egg = new int[2];
            int[] gift = new int[2];
            eggView.getLocationOnScreen(egg);
            giftView.getLocationOnScreen(gift);
            assertTrue("the gift is not over the egg", new Rect(egg[0], egg[1], egg[0] + eggView.getWidth(), egg[1] + eggView.getHeight())
                    .contains(new Rect(gift[0], gift[1], gift[0] + giftView.getWidth(), gift[1] + giftView.getHeight())));
            AppSession.waitUntil(() -> "0".equals(eggs.hammerNumText.getText().toString()), "the smash took no hammer");
            JsonObject tables = RoomBoxOpenJobTest.tables(state);
            long hammers = 0;
            long won = 0;
            for (JsonElement e : tables.getAsJsonArray("bag_items")) {
                JsonObject item = e.getAsJsonObject();
                hammers += item.get("itemId").getAsLong() == 501 ? item.get("num").getAsLong() : 0;
                won += item.get("itemId").getAsLong() != 501 ? item.get("num").getAsLong() : 0;
            }
            assertEquals(0, hammers);
            assertEquals(1, won);
            assertEquals(1, tables.getAsJsonArray("egg_logs").size());
            AppSession.waitUntil(() -> eggs.getRewardImageView().isShown() && eggs.getRewardImageView().getDrawable() != null,
                    "the gift won shows no picture over the egg");
            assertShowsGift("the gift over the egg", eggs.getRewardImageView(),
                    tables.getAsJsonArray("egg_logs").get(0).getAsJsonObject().get("giftId").getAsLong());
            JsonObject paid = tables.getAsJsonArray("coin_logs").get(0).getAsJsonObject();
            assertEquals(1050, paid.get("afterNum").getAsLong());

            AppSession.waitUntil(() -> eggs.onceButton.isShown(), "the smash buttons do not come back");
            // diamonds for the twenty hammers bought below
            ServerSeeds.setCoins(app.server(), 100001, 2050);
            eggs.addHammerLayout.performClick();
            AppSession.waitUntil(() -> eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.buyHammerTag) != null,
                    "no buy dialog");
            RoomGoldenEggsBuyHammerDialog buyTen = (RoomGoldenEggsBuyHammerDialog) eggs.getSupportFragmentManager()
                    .findFragmentByTag(RoomGoldenEggActivity.buyHammerTag);
            AppSession.waitUntil(() -> buyTen.balanceText != null && "100".equals(buyTen.balanceText.getText().toString()),
                    "the hammer's price is not shown");
            buyTen.numberEdit.setText("10");
            buyTen.buyButton.performClick();
            AppSession.waitUntil(() -> "10".equals(eggs.hammerNumText.getText().toString()), "the ten hammers bought are not shown");
            eggs.tenButton.performClick();
            AppSession.waitUntil(() -> eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.crashResultTag) != null,
                    "no result dialog after ten smashes");
            CrashResultDialog result = (CrashResultDialog) eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.crashResultTag);
            AppSession.waitUntil(() -> result.adapter != null && result.adapter.getItemCount() == 10, "the result dialog does not hold the ten gifts won");
            JsonObject after = RoomBoxOpenJobTest.tables(state);
            assertEquals(11, after.getAsJsonArray("egg_logs").size());
            List<Long> wonIds = new ArrayList<>();
            List<Long> shownIds = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                wonIds.add(after.getAsJsonArray("egg_logs").get(i + 1).getAsJsonObject().get("giftId").getAsLong());
                shownIds.add(((EggGiftBean) result.adapter.getItem(i)).getGiftId());
            }
            Collections.sort(wonIds);
            Collections.sort(shownIds);
            assertEquals(wonIds, shownIds);
            AppSession.waitUntil(() -> {
                int pictures = 0;
                for (int i = 0; i < result.recyclerView.getChildCount(); i++) {
                    View cell = result.recyclerView.getChildAt(i);
                    pictures += cell.isShown() && ((ImageView) cell.findViewById(R.id.iv_gift)).getDrawable() != null ? 1 : 0;
                }
                return pictures == 10;
            }, "the result dialog does not show a picture in each of its ten cells");
            for (int i = 0; i < 10; i++) {
                View cell = result.recyclerView.getChildAt(i);
                assertShowsGift("cell " + i + " of the result dialog", cell.findViewById(R.id.iv_gift),
                        ((EggGiftBean) result.adapter.getItem(result.recyclerView.getChildAdapterPosition(cell))).getGiftId());
            }

            // ten more, with skip tapped once the ninth egg has broken and the tenth smash is asked for: the result
            // dialog still holds all ten gifts won, and no smash is made beyond the ten
            result.dismiss();
            AppSession.waitUntil(() -> eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.crashResultTag) == null
                    && eggs.onceButton.isShown(), "the result dialog does not close");
            eggs.addHammerLayout.performClick();
            AppSession.waitUntil(() -> eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.buyHammerTag) != null,
                    "no buy dialog");
            RoomGoldenEggsBuyHammerDialog buyMore = (RoomGoldenEggsBuyHammerDialog) eggs.getSupportFragmentManager()
                    .findFragmentByTag(RoomGoldenEggActivity.buyHammerTag);
            AppSession.waitUntil(() -> buyMore.balanceText != null && "100".equals(buyMore.balanceText.getText().toString()),
                    "the hammer's price is not shown");
            buyMore.numberEdit.setText("10");
            buyMore.buyButton.performClick();
            AppSession.waitUntil(() -> "10".equals(eggs.hammerNumText.getText().toString()), "the ten hammers bought are not shown");
            eggs.tenButton.performClick();
            end = System.currentTimeMillis() + 60000;
            boolean ninthPlays = false;
            while (System.currentTimeMillis() < end) {
                boolean playing = eggs.getEggSvgaView().isAnimating();
                if (ninthPlays && !playing) {
                    break;
                }
                ninthPlays |= playing && "1".equals(eggs.hammerNumText.getText().toString());
                if (looper.isIdle()) {
                    Thread.sleep(20);
                } else {
                    looper.runOneTask();
                }
            }
            assertTrue("the ninth egg did not break", ninthPlays);
            eggs.skipButton.performClick();
            AppSession.waitUntil(() -> eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.crashResultTag) != null,
                    "no result dialog after ten smashes with skip");
            CrashResultDialog skipped = (CrashResultDialog) eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.crashResultTag);
            AppSession.waitUntil(() -> skipped.adapter != null && skipped.adapter.getItemCount() == 10,
                    "after skip the result dialog does not hold the ten gifts won");
            assertEquals(21, RoomBoxOpenJobTest.tables(state).getAsJsonArray("egg_logs").size());
        }
    }

    /** The view shows the gift's picture as the server serves it: as wide as high, its middle of the same colour, its corner as clear. */
    static void assertShowsGift(String what, ImageView view, long giftId) throws Exception {
        Bitmap served;
        try (InputStream in = AppServer.class.getResourceAsStream("web/gift_" + giftId + ".png")) {
            served = BitmapFactory.decodeStream(in);
        }
        Drawable picture = view.getDrawable();
        assertNotNull(what + " shows no picture", picture);
        int w = picture.getIntrinsicWidth();
        int h = picture.getIntrinsicHeight();
        assertEquals(what + " is not shaped as the gift's picture", served.getWidth() * h, served.getHeight() * w);
        Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Drawable copy = picture.getConstantState().newDrawable();
        copy.setBounds(0, 0, w, h);
        copy.draw(new Canvas(shown));
        assertEquals(what + " is not the picture of gift " + giftId,
                Integer.toHexString(served.getPixel(served.getWidth() / 2, served.getHeight() / 2)), Integer.toHexString(shown.getPixel(w / 2, h / 2)));
        assertEquals(what + " is not the picture of gift " + giftId, Integer.toHexString(served.getPixel(0, 0)), Integer.toHexString(shown.getPixel(0, 0)));
    }
}
