package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.QRCodePayDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenJobTest;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.navigation.ActivityNavigator;
import localserver.AppServer;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;

import static com.evdarex.sliao.ui.widget.MoLiaoGiftDialogJobTest.seedGift;

/**
 * Job 57: recharge coins. The screen lists the server's recharge goods and the balance; an item chosen and
 * confirmed opens the pay channels the server offers; with Alipay on the device the order goes to the Alipay SDK,
 * whose stand-in answers that nothing was paid: the app reports that to the server and says so, the order stays
 * unpaid and the coins stay as they were. By the WeChat public account, the pay dialog shows the account's QR code
 * (the channel's gzhQrcode) whole on the phone's screen, and 保存 saves a picture that holds that code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs57", qualifiers = "w360dp-h780dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job57RechargeThroughAlipayStaysUnpaid() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            AppSession.installAlipay();
            seedGift(app.server());
            seed(app.server(), "goods", "{\"id\": 11, \"shopId\": 1, \"name\": \"60\", \"price\": 6, \"items\": [{\"id\": 1, \"num\": 60}]}");
            MainActivity main = app.loginNewUser("13800138057");

            ActivityNavigator.getInstance().openRecharge(main, null);
            RechargeActivity recharge = app.follow(RechargeActivity.class);
            RecyclerView items = recharge.findViewById(R.id.rv_recharge);
            AppSession.waitUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1,
                    "the recharge goods are not listed");
            TextView balance = recharge.findViewById(R.id.tv_user_balance);
            AppSession.waitUntil(() -> "0".equals(balance.getText().toString()), "the balance is not shown");
            items.measure(0, 0);
            items.layout(0, 0, 1080, 1920);
            items.getChildAt(0).performClick();
            recharge.findViewById(R.id.btn_confirm).performClick();

            RechargeChannelDialog channels = payWithAlipay(app);
            AppSession.waitUntil(() -> ShadowToast.showedToast(recharge.getString(R.string.third_pay_canceled))
                    || ShadowDialog.getLatestDialog() instanceof VipIntroDialog, "the unpaid answer is not shown");
            JsonObject tables = RoomBoxOpenJobTest.tables(state);
            JsonObject order = tables.getAsJsonArray("orders").get(0).getAsJsonObject();
            assertEquals(11, order.get("goodsId").getAsLong());
            assertEquals(1, order.get("channelId").getAsLong());
            assertFalse(order.get("paid").getAsBoolean());
            assertEquals(0, order.get("reported").getAsInt());
            assertEquals("0", balance.getText().toString());

            RecyclerView list = channels.findViewById(R.id.rv_title);
            list.getChildAt(2).performClick();
            QRCodePayDialog pay = app.waitForDialog(QRCodePayDialog.class);
            ImageView qr = pay.findViewById(R.id.img_qr);
            AppSession.waitUntil(() -> qr.getDrawable() != null, "the public account's QR code is not shown");
            DisplayMetrics screen = recharge.getResources().getDisplayMetrics();
            for (int id : new int[]{R.id.tv_title, R.id.img_qr, R.id.btn_confirm}) {
                View view = pay.findViewById(id);
                Rect shown = new Rect();
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                assertTrue("part of the pay dialog is hidden", view.getGlobalVisibleRect(shown)
                        && shown.width() == view.getWidth() && shown.height() == view.getHeight() && at[1] >= 0
                        && at[1] + view.getHeight() <= screen.heightPixels && at[0] + view.getWidth() <= screen.widthPixels);
            }
            byte[] png = Base64.decode(pay.rechargeOrder.getChannel().getGzhQrcode(), Base64.DEFAULT);
            String code = qrCodeIn(BitmapFactory.decodeByteArray(png, 0, png.length));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            pay.findViewById(R.id.btn_confirm).performClick();
            AppSession.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("截图已保存到相册~"),
                    "the QR code is not saved");
            String saved = ShadowToast.getTextOfLatestToast().substring("截图已保存到相册~".length());
            assertEquals("http://weixin.qq.com/r/qiyu-local", code);
            assertEquals("the saved picture holds no QR code of the public account", code, qrCodeIn(BitmapFactory.decodeFile(saved)));
        }
    }

    /** The text of the QR code in the picture, or null. */
    static String qrCodeIn(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /** Picks Alipay, the first of the server's pay channels, in the channel dialog that the screen opened. */
    static RechargeChannelDialog payWithAlipay(AppSession app) {
        RechargeChannelDialog channels = app.waitForDialog(RechargeChannelDialog.class);
        RecyclerView list = channels.findViewById(R.id.rv_title);
        HallUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, "no pay channels");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        return channels;
    }

    static void seed(AppServer server, String table, String record) {
        ServerSeeds.record(server, table, record);
    }
}
