package toast;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Shows a short system toast; call on the main thread.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
