/*
 * Keeps one picker source per Activity or Fragment in the static requestsByHost map and drops it
 * when that host reaches ON_DESTROY. The bind methods attach a lifecycle observer, create an
 * ImagePicker holder for the host and store a new loader; the get methods look it up. Each pick
 * method forwards to the ImagePicker call for whichever of activity or fragment was set, passing
 * the stored holder and its counts unchanged.
 */
package app.util;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.media.picker.PagedDataSource;
import app.media.result.Optional;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 在 activity或者fragment destroy 的时候，会自动remove
 */
public class LifecycleSingleLoader implements PagedDataSource {

    /**
     * Exactly one of activity and fragment is non-null, fixed by the constructor used; every pick
     * method branches on activity != null.
     */
    @Nullable
    public final Activity activity;
    @Nullable
    public final Fragment fragment;

    public final ImagePicker.ResultHolder config;
    /**
     * Read only in createSingle; bindDisabled is the only code shown that sets it to false.
     */
    public boolean enabled = true;

    public LifecycleSingleLoader(Activity activity, ImagePicker.ResultHolder config) {
        this.activity = activity;
        this.config = config;
        this.fragment = null;
    }

    public LifecycleSingleLoader(Fragment fragment, ImagePicker.ResultHolder config) {
        this.fragment = fragment;
        this.config = config;
        this.activity = null;
    }

    /**
     * Observer callback from bindActivity: every lifecycle event arrives here, but only ON_DESTROY
     * removes the entry, so the map stops referencing a destroyed activity.
     */
    public static void onActivityDestroy(ComponentActivity activity, LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            requestsByHost.remove(activity);
        }
    }

    public static void onFragmentDestroy(Fragment fragment, LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            requestsByHost.remove(fragment);
        }
    }

    /**
     * Keyed by the host Activity or Fragment object; binding the same host again replaces the
     * earlier loader.
     */
    public final static Map requestsByHost = new HashMap<>();

    /**
     * Same removal rule as onActivityDestroy, used by the observer that bindDisabled adds.
     */
    public static void onActivityDestroyed(ComponentActivity activity, LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY)
            requestsByHost.remove(activity);
    }

    @Nullable
    public static LifecycleSingleLoader getForActivity(ComponentActivity activity) {
        // Returns null when the host was never bound or has already been destroyed.
        return (LifecycleSingleLoader) requestsByHost.get(activity);
    }

    @Nullable
    public static LifecycleSingleLoader getForFragment(Fragment fragment) {
        return (LifecycleSingleLoader) requestsByHost.get(fragment);
    }

    public static void bindActivity(ComponentActivity activity) {
        activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> onActivityDestroy(activity, owner, event));
        // The holder is created once from the host, so every later pick through this loader reuses
        // it.
        final LifecycleSingleLoader loader = new LifecycleSingleLoader(activity, ImagePicker.createPickerHolder(activity));
        requestsByHost.put(activity, loader);
    }

    public static void bindFragment(Fragment fragment) {
        // Uses the fragment's own lifecycle, not its view lifecycle, so the entry survives view
        // recreation and goes only when the fragment is destroyed.
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> onFragmentDestroy(fragment, owner, event));
        final LifecycleSingleLoader loader = new LifecycleSingleLoader(fragment, ImagePicker.createPickerHolder(fragment));
        requestsByHost.put(fragment, loader);
    }

    /**
     * The stored loader is always disabled, whatever the second argument. Its pickImage and
     * createSingle then emit an empty Optional without calling ImagePicker. Other load methods do
     * not check enabled.
     */
    public static void bindDisabled(ComponentActivity activity, boolean enabled) {
        activity.getLifecycle().addObserver((LifecycleEventObserver) (lifecycleOwner, event) -> onActivityDestroyed(activity, lifecycleOwner, event));
        LifecycleSingleLoader loader = new LifecycleSingleLoader(activity, ImagePicker.createPickerHolder(activity));
        loader.enabled = false;
        requestsByHost.put(activity, loader);
    }

    @Override
    public Single pickImagesLimited() {
        if (activity != null) {
            return ImagePicker.pickImagesFromActivityLimited(activity, config);
        } else {
            //noinspection ConstantConditions
            return ImagePicker.pickSingleImageFromFragment(fragment, config);
        }
    }

    @Override
    public Single pickImage() {
        // Delegates to createSingle, which applies the enabled flag.
        return createSingle(true);
    }

    @Override
    public Single pickImagesCounted(int count) {
        if (activity != null) {
            //noinspection ConstantConditions//不可能为NULL
            return ImagePicker.pickImagesFromActivityCounted(activity, config, count);
        } else {
            return ImagePicker.pickImagesFromFragmentCounted(fragment, config, count);
        }
    }

    @Override
    public Single pickVideos(int max) {
        if (activity != null) {
            //noinspection ConstantConditions//不可能为NULL
            return ImagePicker.pickVideosFromActivity(activity, config, max);
        } else {
            return ImagePicker.pickVideosFromFragment(fragment, config, max);
        }
    }

    @Override
    public Single pickVideoCounted(int limit) {
        if (activity != null) {
            //noinspection ConstantConditions//不可能为NULL
            return ImagePicker.pickVideoFromActivityCounted(activity, config, limit);
        } else {
            return ImagePicker.pickVideoFromFragmentCounted(fragment, config, limit);
        }
    }

    @Override
    public Single pickImageRange(int imageCount, int videoCount) {
        // Both counts go to ImagePicker as given; no range check is done here.
        if (activity != null) {
            //noinspection ConstantConditions//不可能为NULL
            return ImagePicker.pickImageRangeFromActivity(activity, config, imageCount, videoCount);
        } else {
            return ImagePicker.pickImageRangeFromFragment(fragment, config, imageCount, videoCount);
        }
    }

    @Override
    public Single pickImages(int max) {
        if (activity != null) {
            //noinspection ConstantConditions//不可能为NULL
            return ImagePicker.pickImagesFromActivity(activity, config, max);
        } else {
            return ImagePicker.pickImagesFromFragment(fragment, config, max);
        }
    }

    @Override
    public Single pickSingleImage() {
        if (activity != null) {
            //noinspection ConstantConditions//不可能为NULL
            return ImagePicker.pickSingleImageFromActivity(activity, config);
        } else {
            //noinspection ConstantConditions
            return ImagePicker.pickSingleImageFromFragment2(fragment, config);
        }
    }

    /**
     * When disabled, subscribers get Optional.empty() at once and no picker is started; when
     * enabled, the host type decides which ImagePicker call runs.
     */
    public Single createSingle(boolean forceStart) {
        if (enabled) {
            if (activity != null) {
                //noinspection ConstantConditions//不可能为NULL
                return ImagePicker.pickImageFromActivity(activity, config);
            } else {
                return ImagePicker.pickImageFromFragment(fragment, config);
            }
        } else {
            return Single.just(Optional.empty());
        }
    }

}
