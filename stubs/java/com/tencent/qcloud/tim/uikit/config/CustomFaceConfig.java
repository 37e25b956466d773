// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.config;

/**
 * Custom sticker groups for the emoji panel; this app adds none.
 */
public class CustomFaceConfig {
}
