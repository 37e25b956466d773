package com.evdarex.sliao.ui.im2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.mmkv.MMKV;
import com.xinuo.qiyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 33 and 56: the "gift received" notice in a private chat is read from the IM custom message; a woman
 * sees the charm and income she got and can open her income, a man can send a gift back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftReceivedHelperTest {

    private static String shown(int selfGender, List<String> calls) {
        Application app = RuntimeEnvironment.getApplication();
        TUser self = new TUser();
        self.setGender(selfGender);
        SelfInfoProxy.getInstance().setUserInfo(self);

        GiftReceivedHelper helper = GiftReceivedHelper.getInstance();
        helper.setListener(new GiftReceivedHelper.GiftReceivedHelperListener() {
            @Override
            public void toIncome() {
                calls.add("income");
            }

            @Override
            public void showGiftDialog() {
                calls.add("gift");
            }
        });
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                "{\"data\":{\"from\":{\"userId\":100002},\"charm\":52,\"income\":1300}}".getBytes(StandardCharsets.UTF_8));
        GiftReceivedMessageInfo info = helper.resolveMessageInfo(message);
        GiftReceiveViewHolder holder = helper.createViewHolder(new FrameLayout(app));
        helper.bindViewHolder(holder, info, 0, Collections.emptyList());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.third_layout).getVisibility());
        holder.itemView.findViewById(R.id.second_layout).performClick();
        return ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void womanSeesCharmAndIncomeManCanSendBack() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        MMKV.initialize(app);
        assertEquals(List.of(1000005), GiftReceivedHelper.getInstance().getCustomMessageType());

        List<String> calls = new ArrayList<>();
        String woman = shown(0, calls);
        assertEquals(String.format(app.getString(R.string.app_im_custom_message_receive_gift_female), 52, 1300), woman);
        String man = shown(1, calls);
        assertEquals(String.format(app.getString(R.string.app_im_custom_message_receive_gift_male), 52), man);
        assertEquals(List.of("income", "gift"), calls);
    }
}
