package com.evdarex.sliao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in an installed app market.
 */
public final class MarketHelper {
    private static MarketHelper instance;

    private MarketHelper() {
    }

    public static MarketHelper getInstance() {
        if (instance == null) {
            instance = new MarketHelper();
        }
        return instance;
    }

    /**
     * Returns false when no market on the device handles the market link.
     */
    public boolean tryOpenMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
