package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.evdarex.datacenter.http.modules.business.moliao.user.account.Api;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 51: the host's price settings, opened from Mine → settings → charge settings: the screen shows the
 * prices the server keeps ("not set" for a new user), the match switch and a price picked on the voice
 * picker (the steps of the host's charm level, here 1) reach the server, and the label then shows the new price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.rechargesettingjob")
public class RechargeSettingJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job51SetMatchSwitchAndVoicePrice() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138051");
            ServerSeeds.setCharmLevel(app.server(), 100001, 1);
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_setting).performClick();
            app.follow(SettingActivity.class).findViewById(R.id.ll_charge_setting).performClick();
            RechargeSettingActivity screen = app.follow(RechargeSettingActivity.class);
            String notSet = screen.getString(R.string.app_activity_recharge_setting_show_input_price_null);
            AppSession.waitUntil(() -> notSet.contentEquals(screen.voicePriceText.getText())
                    && screen.voicePriceInfo != null, "the settings did not load");

            screen.matchToggle.performClick();
            AppSession.waitUntil(() -> settings(state).get("isOpenMatch").getAsBoolean(), "match switch not saved");

            screen.voicePriceLayout.performClick();
            Dialog picker = (Dialog) ShadowDialog.getLatestDialog();
            NumberPicker wheel = find(picker.getWindow().getDecorView(), NumberPicker.class);
            wheel.setValue(2);
            ReflectionHelpers.<NumberPicker.OnValueChangeListener>getField(wheel, "mOnValueChangeListener")
                    .onValueChange(wheel, 0, 2);
            long price = screen.voicePriceInfo.getItems().get(2).getValue();
            find(picker.getWindow().getDecorView(), Button.class, 1).performClick();
            AppSession.waitUntil(() -> settings(state).get("voice").getAsLong() == price, "voice price not saved");
            AppSession.waitUntil(() -> !notSet.contentEquals(screen.voicePriceText.getText()), "label not updated");
            assertTrue(screen.voicePriceText.getText().toString().contains(String.valueOf(price)));
            assertEquals(notSet, screen.videoPriceText.getText().toString());

            // a message to the host costs her message price: refused (120001) while the sender's coins don't pay it
            MoLiaoRepository.getInstance().setChatGeneralPrice(10).blockingGet();
            String sender = HallUsers.register(app, "13900000051", 1, "阿明");
            String message = "{\"To_Account\": \"" + IDConverterUtil.getIMIdByUserId(100001)
                    + "\", \"MsgBody\": [{\"MsgType\": \"TIMTextElem\", \"MsgContent\": {\"Text\": \"你好\"}}]}";
            assertEquals(120001, HallUsers.post("/sys/im/v4/openim/sendmsg", sender, message).get("code").getAsInt());
            ServerSeeds.setCoins(app.server(), 100002, 15);
            assertEquals(0, HallUsers.post("/sys/im/v4/openim/sendmsg", sender, message).get("code").getAsInt());
            assertEquals(5, HallUsers.post("/api/user/account/coin_num", sender, "coinId=1").getAsJsonObject("data").get("num").getAsLong());
            // a woman is shown no price and pays none; the host's income is under the 私聊收益 filter (category 52)
            String woman = HallUsers.register(app, "13900000052", 0, "阿丽");
            assertEquals(0, HallUsers.post("/sys/im/v4/openim/sendmsg", woman, message).get("code").getAsInt());
            assertEquals(1, Api.getLogs(2, "52", null, null, null, 20).blockingGet().getLogs().size());
        }
    }

    static JsonObject settings(File state) {
        try {
            return JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").getAsJsonArray("callSettings").get(0).getAsJsonObject();
        } catch (Exception e) {
            return JsonParser.parseString("{\"isOpenMatch\":false,\"voice\":-1}").getAsJsonObject();
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, 0);
    }

    /** The index-th view of the type, depth first. */
    static <T extends View> T find(View root, Class<T> type, int index) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(root, type, found);
        return type.cast(found.get(index));
    }

    private static void collect(View v, Class<?> type, java.util.List<View> found) {
        if (type.isInstance(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }
}
