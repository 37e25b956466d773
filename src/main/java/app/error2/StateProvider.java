package app.error2;

import io.reactivex.Single;

/**
 * isEnabled answers synchronously, while getState delivers its result through a Single.
 */
public interface StateProvider {
    boolean isEnabled();

    Single<Boolean> getState();
}
