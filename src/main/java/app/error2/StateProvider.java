package app.error2;

import io.reactivex.Single;

/**
 * isEnabled answers synchronously, while getState delivers its result through a raw Single.
 */
public interface StateProvider {
    boolean isEnabled();

    Single getState();
}
