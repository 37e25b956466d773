/*
 * Holds per-app local flags (privacy agreement, service switches, one-time tips already shown, a
 * new-gift marker) plus the lists of permissions already requested. It is a plain mutable bean:
 * every flag starts false, both lists start empty, and callers read or change state only through
 * the getters and setters.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    private boolean isPrivacyAgreed;
    private boolean isServiceOpened;
    private boolean isUploadPhotoTipShowed;
    private boolean isAlwaysServiceOpened;
    private boolean isAutoGreetTipShowed;            //是否显示过自动问候的说明
    private boolean isNewGift;

    /**
     * Both lists are created empty in the constructor, so they stay non-null unless a setter is
     * handed null.
     */
    private List<String> requestedAppPermissions;       //申请过的应用权限
    private List<String> requestedPermissions;          //申请过的权限

    public AppInfo() {
        isPrivacyAgreed = false;
        isUploadPhotoTipShowed = false;
        isServiceOpened = false;
        isAlwaysServiceOpened = false;
        isNewGift = false;
        isAutoGreetTipShowed = false;
        requestedAppPermissions = new ArrayList<>();
        requestedPermissions = new ArrayList<>();
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds a permission name to it
     * changes this object directly.
     */
    public List<String> getRequestedAppPermissions() {
        return requestedAppPermissions;
    }

    public List<String> getRequestedPermissions() {
        return requestedPermissions;
    }

    public boolean isAlwaysServiceOpened() {
        return isAlwaysServiceOpened;
    }

    public boolean isAutoGreetTipShowed() {
        return isAutoGreetTipShowed;
    }

    public boolean isNewGift() {
        return isNewGift;
    }

    public boolean isPrivacyAgreed() {
        return isPrivacyAgreed;
    }

    public boolean isServiceOpened() {
        return isServiceOpened;
    }

    public boolean isUploadPhotoTipShowed() {
        return isUploadPhotoTipShowed;
    }

    public void setAlwaysServiceOpened(boolean alwaysServiceOpened) {
        isAlwaysServiceOpened = alwaysServiceOpened;
    }

    public void setAutoGreetTipShowed(boolean autoGreetTipShowed) {
        isAutoGreetTipShowed = autoGreetTipShowed;
    }

    public void setNewGift(boolean newGift) {
        isNewGift = newGift;
    }

    public void setPrivacyAgreed(boolean privacyAgreed) {
        isPrivacyAgreed = privacyAgreed;
    }

    /**
     * Keeps the given reference as is, so later changes to the caller's list show up here too.
     */
    public void setRequestedAppPermissions(List<String> requestedAppPermissions) {
        this.requestedAppPermissions = requestedAppPermissions;
    }

    public void setRequestedPermissions(List<String> requestedPermissions) {
        this.requestedPermissions = requestedPermissions;
    }

    public void setServiceOpened(boolean serviceOpened) {
        isServiceOpened = serviceOpened;
    }

    public void setUploadPhotoTipShowed(boolean uploadPhotoTipShowed) {
        isUploadPhotoTipShowed = uploadPhotoTipShowed;
    }
}
