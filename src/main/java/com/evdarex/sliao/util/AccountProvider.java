/*
 * Hands out one lazily created instance whose two calls delegate to the GlideCacheCleaner
 * singleton; it keeps no state of its own.
 */
package com.evdarex.sliao.util;

import app.util.GlideCacheCleaner;

import io.reactivex.Single;

public class AccountProvider {
    public static AccountProvider instance;

    public static AccountProvider getInstance() {
        if (instance == null) {
            instance = new AccountProvider();
        }
        return instance;
    }

    /**
     * Returns the Single from the cleaner's clearCache as is; this method does not subscribe to
     * it.
     */
    public Single fetchAccountSingle() {
        return GlideCacheCleaner.getInstance().clearCache();
    }

    /**
     * The id is GlideCacheCleaner's total count, returned unchanged.
     */
    public long getAccountId(){
        return GlideCacheCleaner.getInstance().getCacheSize();
    }
}
