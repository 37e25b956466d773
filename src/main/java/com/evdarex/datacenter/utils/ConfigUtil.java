package com.evdarex.datacenter.utils;

/**
 * Values the application sets at start for the data center.
 */
public class ConfigUtil {
    /**
     * The application's package name, set in VoiceSocialApplication.onCreate.
     */
    public static String PACKAGE_NAME;
}
