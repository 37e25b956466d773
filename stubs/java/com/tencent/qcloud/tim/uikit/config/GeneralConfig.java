// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.config;

/**
 * General TUIKit settings; the app keeps the defaults (files go to the app's cache folder).
 */
public class GeneralConfig {
}
