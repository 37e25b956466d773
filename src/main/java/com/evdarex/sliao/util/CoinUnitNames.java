/*
 * Maps a coin type code to its localized unit name from the app's string resources.
 */
package com.evdarex.sliao.util;

import com.blankj.utilcode.util.Utils;
import com.xinuo.qiyu.R;

public abstract class CoinUnitNames {

    public static String getName(int coinType) {
        switch (coinType) {
            case 0:
                return Utils.getApp().getString(R.string.app_common_rmb);
            case 1:
                return Utils.getApp().getString(R.string.app_common_diamond);
            case 2:
                return Utils.getApp().getString(R.string.app_common_liao_bi);
            // Any code other than 0, 1 or 2, including negatives, gets the shared "unknown" string
            // instead of an exception.
            default:
                return Utils.getApp().getString(R.string.app_common_coin_unknown);
        }
    }

}
