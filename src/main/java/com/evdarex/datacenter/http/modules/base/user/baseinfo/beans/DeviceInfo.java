/*
 * Holds device environment details for one user: an Android ID, four flags named emulator, root,
 * script and usb, and the owning user ID. It implements Serializable, so instances can go through
 * standard Java serialization.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String androidId;

    /**
     * The flags are boxed Booleans, so each can be null when it was never set, which is distinct
     * from an explicit false.
     */
    private Boolean emulator;

    private Boolean root;

    private Boolean script;

    private Boolean usb;

    /**
     * Also boxed, so an unset user ID reads as null rather than 0.
     */
    private Long userId;

    public String getAndroidId() {
        return androidId;
    }

    public Boolean getEmulator() {
        return emulator;
    }

    public Boolean getRoot() {
        return root;
    }

    public Boolean getScript() {
        return script;
    }

    public Boolean getUsb() {
        return usb;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setEmulator(Boolean emulator) {
        this.emulator = emulator;
    }

    public void setRoot(Boolean root) {
        this.root = root;
    }

    public void setScript(Boolean script) {
        this.script = script;
    }

    public void setUsb(Boolean usb) {
        this.usb = usb;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
