/*
 * Lifecycle hooks that stop image work for a fragment and free cached memory.
 */
package imageloader;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface ImageLifecycle {
    void onStop(Fragment fragment);
    void clearMemory(Context context);
}
