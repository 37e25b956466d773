package app.media.picker;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

/**
 * Each bind call registers a PagedDataSource tied to the given fragment or activity; each get call
 * returns the one registered, or null.
 */
public interface LifecycleBinder {

    PagedDataSource getForFragment(Fragment fragment);

    PagedDataSource getForActivity(ComponentActivity activity);

    void bindFragment(Fragment fragment);

    void bindActivity(ComponentActivity activity);

    void bindDisabled(ComponentActivity activity);
}
