/*
 * Defers activity starts until the app is in the foreground. Each public start, launch or
 * startForResult call tags the Intent with the caller's class name, wraps the caller in a
 * WeakReference and hands a task to runWhenForeground. Tasks queued in the background sit in
 * pendingTasks until the listener registered in the constructor runs them in insertion order and
 * clears the list. When a task runs, the matching private method resolves the weak reference,
 * issues the start and reports it to an optional NavigationCallback.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用在前台时直接跳转，否则等回到前台后再执行跳转
 */
public class ActivityNavigator {

    /**
     * Extra key under which every public start method stores the fully qualified class name of the
     * calling Context, Activity or Fragment, so the started activity can read who opened it.
     */
    public final static String EXTRA_ACTIVITY_NAME =
            ActivityNavigator.class.getName() + "_activity_name";

    public static ActivityNavigator instance;

    /**
     * Raw List holding Runnable tasks queued while the app is in the background; only the
     * onForeground listener drains it.
     */
    public final List pendingTasks = new ArrayList<>();

    public ActivityNavigator() {
        // Each constructed instance registers its own listener, so tasks queued on an instance are
        // run only by that instance's listener.
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onBackground(Activity activity) {
            }

            @Override
            public void onForeground(Activity activity) {
                // The cast is needed because pendingTasks is a raw List; tasks run in the order
                // they were added.
                for (Runnable pendingTask : (List<Runnable>) pendingTasks) {
                    pendingTask.run();
                }
                // Cleared after the loop, not per task, so the tasks just run are not run again on
                // the next foreground event.
                pendingTasks.clear();
            }
        });
    }

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static ActivityNavigator getInstance() {
        if (instance == null) {
            instance = new ActivityNavigator();
        }
        return instance;
    }

    /**
     * The caller's context is held weakly so a queued task does not keep it alive. If it has been
     * collected, the start goes through Utils.getApp() with FLAG_ACTIVITY_NEW_TASK added, and the
     * callback receives that context.
     */
    private void startActivityNow(WeakReference contextRef,
                                  Intent intent,
                                  @Nullable NavigationCallback callback) {
        Context context = (Context) contextRef.get();
        if (context == null) {
            context = Utils.getApp();
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only on this fallback path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        // The callback gets the context actually used, possibly the application context, and a
        // null fragment.
        if (callback != null) callback.onNavigate(this, context, null, intent);
    }

    private void launchWithLauncher(WeakReference contextRef,
                                    WeakReference launcherRef,
                                    Intent intent,
                                    @Nullable NavigationCallback callback) {
        Context context = (Context) contextRef.get();
        final ActivityResultLauncher activityLauncher = (ActivityResultLauncher) launcherRef.get();
        // Unlike startActivityNow there is no fallback: if the context or the launcher was
        // collected, the launch is dropped and the callback is not called.
        if (context == null || activityLauncher == null) {
            return;
        }

        activityLauncher.launch(intent);

        if (callback != null) callback.onNavigate(this,
                context,
                null,
                intent);
    }

    /**
     * Starts for a result only while the Activity is still reachable; a collected Activity drops
     * the request without calling the callback.
     */
    private void startActivityForResultNow(WeakReference activityRef,
                                           Intent intent,
                                           int requestCode,
                                           @Nullable NavigationCallback callback) {
        final Activity activity = (Activity) activityRef.get();
        if (activity == null) {
            return;
        }

        activity.startActivityForResult(intent, requestCode);
        if (callback != null) callback.onNavigate(this, activity, null, intent);

    }

    /**
     * Fragment variant: the result is routed to the fragment, and the callback receives a null
     * context and the fragment itself.
     */
    @SuppressWarnings("deprecation")
    private void startFragmentForResultNow(WeakReference fragmentLocal,
                                           Intent intent,
                                           int requestCode,
                                           @Nullable NavigationCallback callback) {
        Fragment fragment = (Fragment) fragmentLocal.get();
        if (fragment == null) return;

        fragment.startActivityForResult(intent, requestCode);
        if (callback != null) callback.onNavigate(this, null, fragment, intent);

    }

    public void start(Context context, Intent intent) {
        start(context, intent, null);
    }

    public void start(Context context,
                      Intent intent,
                      NavigationCallback callback) {
        // Mutates the caller's Intent before queuing, so the extra is present whether the start
        // happens now or after returning to the foreground.
        intent.putExtra(EXTRA_ACTIVITY_NAME, context.getClass().getName());
        WeakReference contextLocal = new WeakReference<>(context);

        runWhenForeground(() -> startActivityNow(contextLocal, intent, callback));
    }

    public void launch(Context context, ActivityResultLauncher activityLauncher, Intent intent) {
        launch(context, activityLauncher, intent, null);
    }

    public void launch(Context context, ActivityResultLauncher activityLauncher, Intent intent,
                       NavigationCallback callback) {
        intent.putExtra(EXTRA_ACTIVITY_NAME, context.getClass().getName());
        WeakReference contextLocal = new WeakReference<>(context);
        // The launcher is held weakly as well; if it is gone when the task runs,
        // launchWithLauncher skips the launch.
        WeakReference activityLauncherLocal = new WeakReference<>(
                activityLauncher);

        runWhenForeground(() -> launchWithLauncher(contextLocal,
                activityLauncherLocal,
                intent,
                callback));
    }

    public void startForResult(Activity activity, Intent intent, int requestCode) {
        startForResult(activity, intent, requestCode, null);
    }

    public void startForResult(Activity activity, Intent intent, int requestCode,
                               NavigationCallback callback) {
        intent.putExtra(EXTRA_ACTIVITY_NAME, activity.getClass().getName());
        final WeakReference activityLocal = new WeakReference<>(activity);
        runWhenForeground(() -> ActivityNavigator.this.startActivityForResultNow(
                activityLocal,
                intent,
                requestCode,
                callback));
    }

    public void startForResult(Fragment fragment, Intent intent, int requestCode) {
        startForResult(fragment, intent, requestCode, null);
    }

    public void startForResult(Fragment fragment, Intent intent, int requestCode,
                               NavigationCallback callback) {
        intent.putExtra(EXTRA_ACTIVITY_NAME, fragment.getClass().getName());
        final WeakReference fragmentLocal = new WeakReference<>(fragment);
        runWhenForeground(() -> startFragmentForResultNow(
                fragmentLocal,
                intent,
                requestCode,
                callback));
    }

    /**
     * Runs the task at once when AppUtils.isAppForeground() returns true. Otherwise it waits in pendingTasks for the
     * next onForeground.
     */
    public final void runWhenForeground(Runnable runnable) {
        if (AppUtils.isAppForeground()) {
            runnable.run();
        } else {
            pendingTasks.add(runnable);
        }
    }

    /**
     * Called after a start has been issued; exactly one of the context and fragment arguments is
     * non-null, depending on which path ran.
     */
    public interface NavigationCallback {

        void onNavigate(ActivityNavigator activityNavigator,
                        Context activity,
                        Fragment fragment,
                        Intent intent);

    }

}
