package com.evdarex.sliao.util;

import app.util.ReadinessChecker;

import io.reactivex.Single;

public class AccountProvider {
    public static AccountProvider instance;

    public static AccountProvider getInstance() {
        if (instance == null) {
            instance = new AccountProvider();
        }
        return instance;
    }

    public Single fetchAccountSingle() {
        return ReadinessChecker.getInstance().observeReady();
    }

    /**
     * The id is ReadinessChecker's total count, returned unchanged.
     */
    public long getAccountId(){
        return ReadinessChecker.getInstance().getTotalCount();
    }
}
