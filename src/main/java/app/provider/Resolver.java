package app.provider;

import resolved.ResolvedValue;

public interface Resolver {

    /**
     * Implementations may return null; DefaultResolver always does.
     */
    ResolvedValue resolve();
}
