package com.evdarex.centralhub.services.config.beans;

/**
 * The release information of the app config, per platform.
 */
public class VersionBean {
    private AndroidBean android;

    public AndroidBean getAndroid() {
        return android;
    }
}
