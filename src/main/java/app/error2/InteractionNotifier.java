/*
 * Keeps a list of interaction listeners for subclasses, which call notifyUserInteraction to hand
 * themselves to every listener registered at that moment and must implement release.
 */
package app.error2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class InteractionNotifier {
    /**
     * A LinkedList with no duplicate check: a listener added twice is notified twice, and each
     * remove call takes out one copy.
     */
    public final List<InteractionListener> listeners = new LinkedList();

    public interface InteractionListener {
        void onUserInteraction(InteractionNotifier interactionNotifier);
    }

    public abstract void release();

    public final void addInteractionListener(InteractionListener interactionListener) {
        this.listeners.add(interactionListener);
    }

    /**
     * Because the loop runs over a copy, a listener added during a notification is first called on
     * the next notification.
     */
    public void notifyUserInteraction() {
        // Iterate over a copy so listeners may unregister themselves while being notified
        for (InteractionListener interactionListener : new ArrayList<>(this.listeners)) {
            interactionListener.onUserInteraction(this);
        }
    }

    public final void removeInteractionListener(InteractionListener interactionListener) {
        this.listeners.remove(interactionListener);
    }
}
