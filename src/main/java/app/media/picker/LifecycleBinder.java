package app.media.picker;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

/**
 * Each bind call returns a PagedDataSource tied to the given fragment or activity.
 */
public interface LifecycleBinder {

    PagedDataSource bindFragment(Fragment fragment);

    PagedDataSource bindActivity(ComponentActivity activity);

    void onFragmentDetached(Fragment fragment);

    void onActivityDestroy(ComponentActivity activity);

    void unbindActivity(ComponentActivity activity);
}
