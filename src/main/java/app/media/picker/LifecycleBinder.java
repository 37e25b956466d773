package app.media.picker;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

/**
 * Each bind call returns a PagedDataSource tied to the given fragment or activity.
 */
public interface LifecycleBinder {

    PagedDataSource getForFragment(Fragment fragment);

    PagedDataSource getForActivity(ComponentActivity activity);

    void bindFragment(Fragment fragment);

    void bindActivity(ComponentActivity activity);

    void unbindActivity(ComponentActivity activity);
}
