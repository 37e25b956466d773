/*
 * Lazily creates one shared instance with double-checked locking on a volatile field, so at most
 * one instance is built even under concurrent first calls. resolve forwards to the delegate.
 */
package app.provider;

import resolved.ResolvedValue;

public class DefaultResolver implements Resolver {

    public static volatile DefaultResolver instance;

    /**
     * Public and unsynchronised; set from outside, and resolve returns null while it is unset.
     */
    public Resolver delegate;

    public static DefaultResolver getInstance() {
        if (instance == null) {
            synchronized (DefaultResolver.class) {
                if (instance == null) {
                    instance = new DefaultResolver();
                }
            }
        }
        return instance;
    }

    @Override
    public ResolvedValue resolve() {
        if (delegate == null) {
            return null;
        }
        return delegate.resolve();
    }
}
