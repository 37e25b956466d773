/*
 * Declares one method that delivers a Boolean through an RxJava Single.
 */
package app.error2;

import io.reactivex.Single;

public interface DataProvider {
    Single<Boolean> getData();
}
