package res;

import com.xinuo.qiyu.R;

/**
 * String resources of the permission dialogs and of common error messages.
 */
public final class StringRes {
    public static final int DIALOG_TITLE = R.string.permission_dialog_title;
    public static final int DIALOG_CONFIRM = R.string.permission_dialog_confirm;
    public static final int DIALOG_CANCEL = R.string.permission_dialog_cancel;
    public static final int RATIONALE_CONFIRM = R.string.permission_rationale_confirm;
    public static final int RATIONALE_CANCEL = R.string.permission_rationale_cancel;

    public static final int STORAGE_TITLE = R.string.permission_storage_title;
    public static final int STORAGE_RATIONALE = R.string.permission_storage_rationale;
    public static final int STORAGE_DENY = R.string.permission_storage_deny;
    public static final int STORAGE_TIP = R.string.permission_storage_tip;

    public static final int CAMERA_TITLE = R.string.permission_camera_title;
    public static final int CAMERA_RATIONALE = R.string.permission_camera_rationale;
    public static final int CAMERA_DENY = R.string.permission_camera_deny;
    public static final int CAMERA_TIP = R.string.permission_camera_tip;

    public static final int MICROPHONE_TITLE = R.string.permission_microphone_title;
    public static final int MICROPHONE_RATIONALE = R.string.permission_microphone_rationale;
    public static final int MICROPHONE_DENY = R.string.permission_microphone_deny;
    public static final int MICROPHONE_TIP = R.string.permission_microphone_tip;

    public static final int PHONE_TITLE = R.string.permission_phone_title;
    public static final int PHONE_RATIONALE = R.string.permission_phone_rationale;
    public static final int PHONE_DENY = R.string.permission_phone_deny;
    public static final int PHONE_TIP = R.string.permission_phone_tip;

    public static final int LOCATION_TITLE = R.string.permission_location_title;
    public static final int LOCATION_RATIONALE = R.string.permission_location_rationale;
    public static final int LOCATION_DENY = R.string.permission_location_deny;
    public static final int LOCATION_TIP = R.string.permission_location_tip;

    public static final int ID_LOAD_FAILED = R.string.app_device_id_load_failed;
    public static final int errorMessage = R.string.app_oaid_error_message;
    public static final int defaultErrorMessage = R.string.app_error_default_message;

    private StringRes() {
    }
}
