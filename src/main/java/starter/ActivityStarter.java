package starter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Starts the app's screens for the navigator.
 */
public class ActivityStarter {
    private static volatile ActivityStarter instance;

    public static ActivityStarter getInstance() {
        if (instance == null) {
            synchronized (ActivityStarter.class) {
                if (instance == null) {
                    instance = new ActivityStarter();
                }
            }
        }
        return instance;
    }

    /**
     * A context that is not an activity starts the screen in a new task.
     */
    public void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts through a launcher the activity registered, so its result comes back there.
     */
    public void launch(Activity activity, ActivityResultLauncher<Intent> launcher, Intent intent) {
        if (launcher != null) {
            launcher.launch(intent);
        } else {
            start(activity, intent);
        }
    }
}
