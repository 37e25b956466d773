package app.bootstrap;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.util.LifecycleSingleLoader;

import app.media.picker.LifecycleBinder;

import app.media.picker.PagedDataSource;

/**
 * Delegates {@link LifecycleBinder} calls for a {@link ComponentActivity} or
 * {@link Fragment} to {@link LifecycleSingleLoader}.
 */
public class ComponentHelperImpl implements LifecycleBinder {

    public static ComponentHelperImpl instance;

    public static ComponentHelperImpl getInstance() {
        if (instance == null) {
            instance = new ComponentHelperImpl();
        }
        return instance;
    }

    /**
     * bindActivity and bindFragment register a loader through the LifecycleSingleLoader bind
     * methods, while getForActivity and getForFragment here only look up an existing loader through
     * LifecycleSingleLoader's methods of the same name.
     */
    @Override
    public void bindFragment(Fragment fragment) {
        LifecycleSingleLoader.bindFragment(fragment);
    }

    @Override
    public void bindActivity(ComponentActivity activity) {
        LifecycleSingleLoader.bindActivity(activity);
    }

    @Override
    public PagedDataSource getForActivity(ComponentActivity activity) {
        return LifecycleSingleLoader.getForActivity(activity);
    }

    @Override
    public void bindDisabled(ComponentActivity activity) {
        LifecycleSingleLoader.bindDisabled(activity, false);
    }

    @Override
    public PagedDataSource getForFragment(Fragment fragment) {
        return LifecycleSingleLoader.getForFragment(fragment);
    }
}
