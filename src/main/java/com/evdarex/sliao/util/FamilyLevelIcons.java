package com.evdarex.sliao.util;

import android.util.SparseIntArray;

import com.blankj.utilcode.util.Utils;
import com.xinuo.qiyu.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Drawable ids of the numbered level badges: family level, user (wealth) level and charm level,
 * plus the plain numbered icons. Badge i is the mipmap "<kind>_<i>"; a number without its own
 * image gets the kind's plain badge. Ids are looked up once and cached.
 */
public final class FamilyLevelIcons {
    private static final String LEVEL = "app_icon_level";
    private static final String USER_LEVEL = "app_icon_user_level";
    private static final String CHARM_LEVEL = "app_icon_charm_level";
    private static final String WEALTH_LEVEL = "app_icon_wealth_level";
    private static final String FAMILY_LEVEL = "app_icon_family_level";

    private static FamilyLevelIcons sInstance;

    private final Map<String, SparseIntArray> mCache = new HashMap<>();
    private final Map<String, Integer> mDefaults = new HashMap<>();

    private FamilyLevelIcons() {
        mDefaults.put(LEVEL, R.mipmap.app_icon_level);
        mDefaults.put(USER_LEVEL, R.mipmap.app_icon_user_level);
        mDefaults.put(CHARM_LEVEL, R.mipmap.app_icon_charm_level);
        mDefaults.put(WEALTH_LEVEL, R.mipmap.app_icon_wealth_level);
        mDefaults.put(FAMILY_LEVEL, R.mipmap.app_icon_family_level);
    }

    public static FamilyLevelIcons getInstance() {
        if (sInstance == null) {
            sInstance = new FamilyLevelIcons();
        }
        return sInstance;
    }

    private synchronized int getIcon(String kind, int number) {
        SparseIntArray icons = mCache.get(kind);
        if (icons == null) {
            icons = new SparseIntArray();
            mCache.put(kind, icons);
        }
        int resId = icons.get(number, -1);
        if (resId == -1) {
            resId = number < 0 ? 0 : Utils.getApp().getResources()
                    .getIdentifier(kind + "_" + number, "mipmap", Utils.getApp().getPackageName());
            if (resId == 0) {
                resId = mDefaults.get(kind);
            }
            icons.put(number, resId);
        }
        return resId;
    }

    /**
     * The plain numbered icon, e.g. the digits of a countdown or a family level index.
     */
    public int getLevelIcon(int number) {
        return getIcon(LEVEL, number);
    }

    /**
     * Family level badge; callers pass level - 1.
     */
    public int getFamilyLevelIcon(int index) {
        return getIcon(FAMILY_LEVEL, index);
    }

    public int getUserLevelIcon(int level) {
        return getIcon(USER_LEVEL, level);
    }

    public int getWealthLevelIcon(int level) {
        return getIcon(WEALTH_LEVEL, level);
    }

    public int getCharmLevelIcon(int level) {
        return getIcon(CHARM_LEVEL, level);
    }
}
