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
     * The detach and destroy callbacks go to the LifecycleSingleLoader bind methods, while
     * bindActivity and bindFragment here only look up an existing loader through getForActivity or
     * getForFragment.
     */
    @Override
    public void onFragmentDetached(Fragment fragment) {
        LifecycleSingleLoader.bindFragment(fragment);
    }

    @Override
    public void onActivityDestroy(ComponentActivity activity) {
        LifecycleSingleLoader.bindActivity(activity);
    }

    @Override
    public PagedDataSource bindActivity(ComponentActivity activity) {
        return LifecycleSingleLoader.getForActivity(activity);
    }

    @Override
    public void unbindActivity(ComponentActivity activity) {
        LifecycleSingleLoader.bindDisabled(activity, false);
    }

    @Override
    public PagedDataSource bindFragment(Fragment fragment) {
        return LifecycleSingleLoader.getForFragment(fragment);
    }
}
