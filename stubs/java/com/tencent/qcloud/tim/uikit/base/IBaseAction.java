// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.base;

/**
 * An entry of the chat input's "more" panel.
 */
public interface IBaseAction {
}
