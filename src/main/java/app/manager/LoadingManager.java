/*
 * Shows one loading dialog on the top activity while any showLoading call is still unmatched by a
 * hideLoading call, tracked by a reference count. The constructor registers the instance for
 * activity lifecycle callbacks, so the dialog follows the user. When a BaseActivity pauses its
 * dialog is dismissed, and the next BaseActivity to resume gets a new one while the count is still
 * positive. Dialogs are kept per activity in a weak map.
 */
package app.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.dialog.CommonLoadingDialog;

import app.error2.Logger;

import service.ServiceLocator;

import java.util.WeakHashMap;

public class LoadingManager implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "j";
    public static LoadingManager instance;
    public final WeakHashMap<Activity, Dialog> dialogs = new WeakHashMap<>();
    /**
     * Outstanding showLoading calls. Only the moves to 1 and to 0 touch a dialog: show, show, hide
     * leaves the count at 1 and the dialog stays.
     */
    public int count;

    public LoadingManager() {
        com.blankj.utilcode.util.Utils.getApp().registerActivityLifecycleCallbacks(this);
    }

    public static LoadingManager getInstance() {
        if (instance == null) {
            instance = new LoadingManager();
        }
        return instance;
    }

    public void hideLoading() {
        count--;
        if (count == 0) {
            Activity activity = ActivityUtils.getTopActivity();
            // Only acts on a resumed BaseActivity, because onActivityPaused has already dismissed
            // the dialog of a paused one.
            if (activity instanceof BaseActivity) {
                if (((BaseActivity) activity)
                        .getLifecycle()
                        .getCurrentState()
                        .isAtLeast(Lifecycle.State.RESUMED)) {
                    dismissLoading(activity);
                }
            }
        } else if (count < 0) {
            // The count is not clamped. Surplus hides leave it negative, and later shows must
            // first bring it back up.
            ServiceLocator.get(Logger.class).w(TAG, "Loading not hide, because count < 0");
        }
    }

    public void showLoading() {
        count++;
        if (count == 1) {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity instanceof BaseActivity) {
                if (((BaseActivity) activity).getLifecycle().getCurrentState()
                        .isAtLeast(Lifecycle.State.RESUMED)) {
                    showLoadingDialog(activity);
                }
            }
        } else if (count <= 0) {
            // Reached when surplus hides left the count negative. For example, a count of -1 plus
            // one show gives 0, and no dialog appears.
            ServiceLocator.get(Logger.class).w(TAG, "Loading not show");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof BaseActivity) {
            dismissLoading(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity) {
            // Restores the dialog on whichever BaseActivity comes to the front while loading is
            // still pending.
            if (count > 0) {
                showLoadingDialog(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    public final void showLoadingDialog(Activity activity) {
        Dialog dialog = dialogs.get(activity);
        // This check keeps a second dialog from stacking on the same activity when a resume and a
        // showLoading both arrive.
        if (dialog == null) {
            dialog = new CommonLoadingDialog(activity);
            dialog.show();
            dialogs.put(activity, dialog);
        }
    }

    public final void dismissLoading(Activity activity) {
        Dialog dialog = dialogs.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            // Dropping the entry lets a later resume or show create a new dialog for this
            // activity.
            dialogs.remove(activity);
        }
    }
}
