/*
 * Declares a single callback that is handed an Activity.
 */
package app.error2;

import android.app.Activity;

public interface ActivityCallback {
    void attachActivity(Activity activity);
}
