package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Every screen is opened through this starter: it names the caller on the intent, and a start asked for
 * while the app is in the background waits for the next return to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityNavigatorTest {

    public static class Target extends AppCompatActivity {
    }

    @Test
    public void startNamesCallerAndWaitsWhileInBackground() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        ActivityNavigator navigator = new ActivityNavigator();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity caller = controller.get();

        navigator.start(caller, new Intent(caller, Target.class));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Target.class.getName(), started.getComponent().getClassName());
        assertEquals(AppCompatActivity.class.getName(), started.getStringExtra(ActivityNavigator.EXTRA_ACTIVITY_NAME));

        controller.pause().stop();
        navigator.start(caller, new Intent(caller, Target.class));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, navigator.pendingTasks.size());

        controller.start().resume();
        assertEquals(Target.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, navigator.pendingTasks.size());
    }
}
