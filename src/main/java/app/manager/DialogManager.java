/*
 * Keeps at most one cancelable loading dialog per activity in a weak map, so a finished activity
 * can still be garbage collected. Showing a dialog for an activity that already has one does
 * nothing.
 */
package app.manager;

import android.app.Activity;

import com.evdarex.uikit.dialog.CommonCancelableLoadingDialog;

import java.util.WeakHashMap;

public class DialogManager {

    public static DialogManager instance;

    public final WeakHashMap<Activity, CommonCancelableLoadingDialog> dialogs = new WeakHashMap<>();

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void dismissDialog(Activity activity) {
        CommonCancelableLoadingDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    public void showDialog(Activity activity) {
        CommonCancelableLoadingDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new CommonCancelableLoadingDialog(activity);
            // The listener is set before the dialog is shown, so any dismissal, including a user
            // cancel, removes the entry and lets the next showDialog create a fresh dialog.
            dialog.setOnDismissListener(dialog1 -> dialogs.remove(activity));
            dialogs.put(activity, dialog);
            dialog.show();
        }
    }
}
