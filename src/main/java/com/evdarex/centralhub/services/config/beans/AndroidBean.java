package com.evdarex.centralhub.services.config.beans;

/**
 * The latest Android release: its version, what changed, where to get it, whether the update is
 * forced (must) and whether it is installed through the app market instead of the download url.
 */
public class AndroidBean {
    private int versionCode;
    private String versionName;
    private String content;
    private String downloadUrl;
    private boolean must;
    private Boolean market;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean getMust() {
        return must;
    }

    public Boolean getMarket() {
        return market;
    }
}
