/*
 * Accumulates errors in an AtomicReference with lock-free compare-and-set loops. addThrowable
 * merges new errors in until terminate swaps in the TERMINATED sentinel.
 */
package app.rx.helper;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ExceptionHelper {
    // Once stored in a reference, no further errors are accepted.
    public static final Throwable TERMINATED = new ExceptionHelper.TerminatedSentinel();

    public static boolean addThrowable(AtomicReference<Throwable> reference, Throwable throwable) {
        Throwable associated;
        do {
            associated = reference.get();

            if (associated == ExceptionHelper.TERMINATED) {
                return false;
            }

            // The first error is stored as it is, and a second wraps both, so A followed by B
            // becomes CompositeException(A, B). A failed compareAndSet retries with the newer
            // value.
            Throwable composed = associated == null ? throwable : new CompositeException(associated, throwable);

            if (reference.compareAndSet(associated, composed)) {
                return true;
            }
        } while (true);
    }

    /**
     * Returns the error collected so far, or null if there was none, and leaves TERMINATED behind.
     * A repeated call returns TERMINATED itself.
     */
    public static Throwable terminate(AtomicReference<Throwable> reference) {
        Throwable associated = reference.get();
        if (associated != ExceptionHelper.TERMINATED) {
            associated = reference.getAndSet(ExceptionHelper.TERMINATED);
        }
        return associated;
    }

    public static final class TerminatedSentinel extends Throwable {
        public TerminatedSentinel() {
            super("No further exceptions");
        }

        @Override
        public synchronized Throwable fillInStackTrace() {
            return this;
        }
    }
}
