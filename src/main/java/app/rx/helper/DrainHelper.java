/*
 * Serializes onNext against terminal events for RxJava operators that share an AtomicInteger
 * work-in-progress counter and an AtomicThrowable error collector. Only the caller that moves the
 * counter up from 0 may signal downstream. A caller that finds it nonzero just records its event
 * and leaves delivery to the thread already emitting. Each method has a Subscriber form and an
 * Observer form with the same logic.
 */
package app.rx.helper;

import org.reactivestreams.Subscriber;

import io.reactivex.Observer;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class DrainHelper {

    /**
     * Call on completion. If another thread is inside onNext, the increment leaves the counter
     * nonzero, and that thread delivers the collected error or completion when it decrements.
     */
    public static void drainTerminal(Subscriber<?> downstream, AtomicInteger wip, AtomicThrowable errorCollector) {
        if (wip.getAndIncrement() != 0) {
            return;
        }

        Throwable throwable = errorCollector.terminate();
        if (throwable != null) {
            downstream.onError(throwable);
        } else {
            downstream.onComplete();
        }
    }

    public static void drainTerminalObserver(Observer<?> observer, AtomicInteger wip, AtomicThrowable errorCollector) {
        if (wip.getAndIncrement() != 0) {
            return;
        }
        Throwable throwable = errorCollector.terminate();
        if (throwable != null) {
            observer.onError(throwable);
        } else {
            observer.onComplete();
        }
    }

    public static void emitErrorDrain(Subscriber<?> downstream, Throwable throwable, AtomicInteger wip, AtomicThrowable errorCollector) {
        // addThrowable fails once the collector is terminated, so a late error cannot reach
        // downstream a second time and goes to the global RxJavaPlugins handler instead.
        if (errorCollector.addThrowable(throwable)) {
            if (wip.getAndIncrement() == 0) {
                downstream.onError(errorCollector.terminate());
            }
        } else {
            RxJavaPlugins.onError(throwable);
        }
    }

    public static void emitErrorDrainObserver(Observer<?> observer, Throwable throwable, AtomicInteger wip, AtomicThrowable errorCollector) {
        if (errorCollector.addThrowable(throwable)) {
            if (wip.getAndIncrement() == 0) {
                observer.onError(errorCollector.terminate());
            }
        } else {
            RxJavaPlugins.onError(throwable);
        }
    }

    // Emits only when no other emission is running; a terminal event that arrived meanwhile is delivered afterwards.
    public static boolean tryEmitNext(Subscriber<Object> downstream, Object value, AtomicInteger wip, AtomicThrowable errorCollector) {
        // Returns true only when a terminal event was delivered here. It returns false both when
        // value was dropped because the counter was busy and when onNext ran with nothing pending.
        // For example, wip goes 0 to 1, a concurrent onComplete raises it to 2, and the decrement
        // yields 1, so this call completes downstream.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            downstream.onNext(value);
            if (wip.decrementAndGet() != 0) {
                Throwable error = errorCollector.terminate();
                if (error != null) {
                    downstream.onError(error);
                } else {
                    downstream.onComplete();
                }
                return true;
            }
        }
        return false;
    }


    public static boolean tryEmitNextObserver(Observer<Object> observer, Object value, AtomicInteger wip, AtomicThrowable errorCollector) {
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            observer.onNext(value);
            if (wip.decrementAndGet() != 0) {
                Throwable error = errorCollector.terminate();
                if (error != null) {
                    observer.onError(error);
                } else {
                    observer.onComplete();
                }
                return true;
            }
        }

        return false;
    }
}
