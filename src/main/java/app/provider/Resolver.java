package app.provider;

import resolved.ResolvedValue;

public interface Resolver {

    /**
     * Implementations may return null; DefaultResolver does when no delegate is set.
     */
    ResolvedValue resolve();
}
