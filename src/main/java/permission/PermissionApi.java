package permission;

import android.app.Activity;

import io.reactivex.Single;

/**
 * Requests runtime permission groups ("STORAGE", "CAMERA", "MICROPHONE", "PHONE", "LOCATION").
 * The Single emits true once every group is granted and fails with PermissionException carrying
 * the deny message otherwise.
 */
public interface PermissionApi {

    Single<Boolean> request(PermissionRequest... requests);

    /**
     * Requests groups given by name only, without tips.
     */
    Single<Boolean> requestByName(String... permissions);

    void showDialog(Activity activity, String message, DialogListener actionListener);

    /**
     * The answer to a rationale dialog.
     */
    interface RationaleCallback extends DialogListener {
    }
}
