package com.uber.autodispose.android.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;

import com.uber.autodispose.lifecycle.CorrespondingEventsFunction;
import com.uber.autodispose.lifecycle.LifecycleScopeProvider;
import com.uber.autodispose.lifecycle.LifecycleScopes;
import com.uber.autodispose.lifecycle.LifecycleEndedException;

/**
 * Scope tied to an Android Lifecycle. Events come from a LifecycleEventsObservable over it, and
 * the end event is chosen by the stored mapper.
 */
public final class b_2 implements LifecycleScopeProvider {
  /** Maps each lifecycle event to the event that ends it. */
  public static final CorrespondingEventsFunction c =
      event -> k((Lifecycle.Event) event);
  public final LifecycleEventsObservable b;
  public final CorrespondingEventsFunction a_5;

  public b_2(Lifecycle lifecycle, CorrespondingEventsFunction endMapper) {
    b = new LifecycleEventsObservable(lifecycle);
    // endMapper is stored as given; a null one is not rejected here.
    this.a_5 = endMapper;
  }

  /**
   * Returns a scope which ends on the event corresponding to the current lifecycle event.
   *
   * @param lifecycle the Lifecycle object usually coming from {@code
   *     LifecycleRegistry.getLifecycle()}.
   * @return the new scope
   */
  public static b_2 f(Lifecycle lifecycle) {
    return h(lifecycle, c);
  }

  /**
   * Returns a scope which ends on the {@code untilEvent} event.
   *
   * @param lifecycle the Lifecycle object usually coming from {@code
   *     LifecycleRegistry.getLifecycle()}.
   * @param untilEvent the event to complete the scope on.
   * @return the new scope
   */
  public static b_2 g(Lifecycle lifecycle, Lifecycle.Event untilEvent) {
    // b_3 ignores the current event, so unlike f this mapping never throws, even after ON_STOP.
    return h(lifecycle, new b_3(untilEvent));
  }

  /**
   * Creates a new scope with the provided {@code endMapper}, or mapping function to determine when
   * the scope should be disposed. The incoming {@link Lifecycle.Event} will be the current state
   * and should return a matching "end" {@link Lifecycle.Event} from which to dispose the scope.
   *
   * @param lifecycle the Lifecycle object usually coming from {@code
   *     LifecycleRegistry.getLifecycle()}.
   * @param endMapper the disposal function.
   * @return the new scope
   */
  public static b_2 h(Lifecycle lifecycle, CorrespondingEventsFunction endMapper) {
    return new b_2(lifecycle, endMapper);
  }

  /**
   * Returns a scope which ends on the event corresponding to the current lifecycle event.
   *
   * @param lifecycleOwner the LifecycleOwner object usually coming from AppCompat {@code
   *     AppCompatActivity.this}.
   * @return the new scope
   */
  public static b_2 i(LifecycleOwner lifecycleOwner) {
    // lifecycleOwner must be non-null.
    Lifecycle lifecycle = lifecycleOwner.getLifecycle();
    return f(lifecycle);
  }

  /**
   * Returns a scope which ends on the {@code untilEvent} event.
   *
   * @param lifecycleOwner the LifecycleOwner object usually coming from AppCompat {@code
   *     AppCompatActivity.this}.
   * @param untilEvent the event to complete the scope on.
   * @return the new scope
   */
  public static b_2 j(
      LifecycleOwner lifecycleOwner, Lifecycle.Event untilEvent) {
    Lifecycle lifecycle = lifecycleOwner.getLifecycle();
    return g(lifecycle, untilEvent);
  }

  /**
   * Default end event for the current one. A scope bound while resumed ends on ON_PAUSE, while
   * started or paused on ON_STOP, and while created on ON_DESTROY.
   */
  public static Lifecycle.Event k(Lifecycle.Event event) {
    Lifecycle.Event endEvent;
    switch (event) {
      case ON_CREATE:
        endEvent = Lifecycle.Event.ON_DESTROY;
        break;
      case ON_START:
        endEvent = Lifecycle.Event.ON_STOP;
        break;
      case ON_RESUME:
        endEvent = Lifecycle.Event.ON_PAUSE;
        break;
      case ON_PAUSE:
        endEvent = Lifecycle.Event.ON_STOP;
        break;
      // These events have no end event in this mapping, so it throws LifecycleEndedException instead
      // of returning one.
      case ON_STOP:
      case ON_DESTROY:
      case ON_ANY:
      default:
        throw new LifecycleEndedException("Lifecycle has ended! Last event was " + event);
    }
    return endEvent;
  }

  @Override
  public Observable lifecycle() {
    return b;
  }

  @Override
  public CorrespondingEventsFunction correspondingEvents() {
    return a_5;
  }

  @Override
  public CompletableSource requestScope() {
    return LifecycleScopes.resolveScopeFromLifecycle(this);
  }

  @Override
  public Lifecycle.Event peekLifecycle() {
    b.backfillEvents();
    return b.getValue();
  }

  /** Always ends on the same event, whatever the current one is. */
  public static class b_3 implements CorrespondingEventsFunction {
    public final Lifecycle.Event a;

    public b_3(Lifecycle.Event endEvent) {
      a = endEvent;
    }

    public Lifecycle.Event a(Lifecycle.Event event) {
      return a;
    }

    @Override
    public Object apply(Object o) {
      return a((Lifecycle.Event) o);
    }
  }
}
