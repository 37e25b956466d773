// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.base;

/**
 * A view holder of the message list.
 */
public interface IBaseViewHolder {
}
