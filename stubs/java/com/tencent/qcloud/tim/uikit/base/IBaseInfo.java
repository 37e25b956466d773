// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.base;

/**
 * An item of the message list.
 */
public interface IBaseInfo {
    int getMsgType();
}
