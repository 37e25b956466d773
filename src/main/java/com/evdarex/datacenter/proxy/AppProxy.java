/*
 * Stores app-level flags and the sets of requested permission types in one AppInfo object that is
 * persisted to MMKV as JSON. The constructor restores it, or starts from a fresh AppInfo, so mInfo
 * is never null afterwards. Each setter returns early when the value is unchanged; otherwise it
 * updates mInfo and saves the whole object. Only the always-service-opened and new-gift setters
 * also post events on the bus. Permission types can only be added, never removed.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.proxy.beans.AppInfo;
import com.evdarex.datacenter.utils.MMKVUtil;

public class AppProxy extends BaseProxy {
    private static final String KEY_APP_INFO = "data_center_app_info";

    private static volatile AppProxy sInstance;

    public static AppProxy getInstance() {
        if (sInstance == null) {
            synchronized (AppProxy.class) {
                if (sInstance == null) {
                    sInstance = new AppProxy();
                }
            }
        }
        return sInstance;
    }

    private AppInfo mInfo;

    private AppProxy() {
        restore();
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString(KEY_APP_INFO);
        // First run, or nothing stored: defaults come from AppInfo's own constructor.
        if (json == null) {
            mInfo = new AppInfo();
        } else {
            mInfo = new Gson().fromJson(json, AppInfo.class);
        }
    }

    private void save() {
        // Every change rewrites the full AppInfo, so each flag survives a restart.
        MMKVUtil.getMMKV().encode(KEY_APP_INFO, new Gson().toJson(mInfo));
    }

    public boolean isAlwaysServiceOpened() {
        return mInfo.isAlwaysServiceOpened();
    }

    public boolean isAppPermissionRequested(String type) {
        // Membership is tested with contains on the collection AppInfo returns; a type that was
        // never recorded gives false.
        return mInfo.getRequestedAppPermissions().contains(type);
    }

    public boolean isAutoGreetTipShowed() {
        return mInfo.isAutoGreetTipShowed();
    }

    public boolean isNewGift() {
        return mInfo.isNewGift();
    }

    public boolean isPermissionRequested(String type) {
        return mInfo.getRequestedPermissions().contains(type);
    }

    public boolean isPrivacyAgreed() {
        return mInfo.isPrivacyAgreed();
    }

    public boolean isServiceOpened() {
        return mInfo.isServiceOpened();
    }

    public boolean isUploadPhotoTipShowed() {
        return mInfo.isUploadPhotoTipShowed();
    }

    public void setAlwaysServiceOpened(boolean alwaysServiceOpened) {
        // Returning early skips both the save and the event. For example, calling with true twice
        // writes and posts only once.
        if (mInfo.isAlwaysServiceOpened() == alwaysServiceOpened) {
            return;
        }
        mInfo.setAlwaysServiceOpened(alwaysServiceOpened);
        save();
        getEventBus().post(new AlwaysServiceOpenedChangedEvent(alwaysServiceOpened));
    }

    public void setAppPermissionRequested(String type) {
        // Recording a type that is already present leaves the collection and storage untouched, so
        // each type is stored once.
        if (isAppPermissionRequested(type)) {
            return;
        }
        // The collection from AppInfo is changed in place and then saved; there is no matching
        // call to remove a type.
        mInfo.getRequestedAppPermissions().add(type);
        save();
    }

    public void setAutoGreetTipShowed(boolean autoGreetTipShowed) {
        if (mInfo.isAutoGreetTipShowed() == autoGreetTipShowed) {
            return;
        }
        mInfo.setAutoGreetTipShowed(autoGreetTipShowed);
        save();
    }

    public void setNewGift(boolean newGift) {
        if (mInfo.isNewGift() == newGift) {
            return;
        }
        mInfo.setNewGift(newGift);
        save();
        // The event is posted after save, so a subscriber that reads back through this proxy sees
        // the new value and it is already persisted.
        getEventBus().post(new IsNewGiftChangedEvent(newGift));
    }

    public void setPermissionRequested(String type) {
        if (isPermissionRequested(type)) {
            return;
        }
        mInfo.getRequestedPermissions().add(type);
        save();
    }

    public void setPrivacyAgreed(boolean privacyAgreed) {
        if (mInfo.isPrivacyAgreed() == privacyAgreed) {
            return;
        }
        mInfo.setPrivacyAgreed(privacyAgreed);
        save();
    }

    public void setServiceOpened(boolean serviceOpened) {
        if (mInfo.isServiceOpened() == serviceOpened) {
            return;
        }
        mInfo.setServiceOpened(serviceOpened);
        save();
    }

    public void setUploadPhotoTipShowed(boolean uploadPhotoTipShowed) {
        if (mInfo.isUploadPhotoTipShowed() == uploadPhotoTipShowed) {
            return;
        }
        mInfo.setUploadPhotoTipShowed(uploadPhotoTipShowed);
        save();
    }
}
