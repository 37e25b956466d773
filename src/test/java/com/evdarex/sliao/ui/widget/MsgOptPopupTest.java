package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.xinuo.qiyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 32: the conversation menu pins or unpins and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgOptPopupTest {

    @Test
    public void pinnedConversationOffersUnpinAndDelete() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MsgOptPopup popup = new MsgOptPopup(activity);
        List<String> calls = new ArrayList<>();
        popup.setOnMsgOptListener(new MsgOptPopup.OnMsgOptListener() {
            @Override
            public void onTopClick() {
                calls.add("top");
            }

            @Override
            public void onDeleteClick() {
                calls.add("delete");
            }
        });
        String pin = popup.topView.getText().toString();
        popup.setTopText(false);
        assertEquals(pin, popup.topView.getText().toString());
        popup.setTopText(true);
        assertEquals(activity.getString(R.string.app_common_untop), popup.topView.getText().toString());

        popup.showPopupWindow(activity.getWindow().getDecorView());
        popup.topView.performClick();
        popup.deleteView.performClick();
        assertEquals(List.of("top", "delete"), calls);
    }
}
