package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.xinuo.qiyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickThrottleTest {

    @Test
    public void secondClickWithinThrottleTimeIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("奇遇", app.getString(R.string.app_name));
        View button = new View(app);
        int[] clicks = {0};
        button.setOnClickListener((ThrottleClickListener) v -> clicks[0]++);
        button.performClick();
        button.performClick();
        assertEquals(1, clicks[0]);
    }
}
