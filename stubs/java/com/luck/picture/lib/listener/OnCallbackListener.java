// Stand-in for PictureSelector 2.x (com.luck.picture.lib, github LuckSiege/PictureSelector), not served by any registry.
package com.luck.picture.lib.listener;

/** Gets a result, e.g. the compressed list from a compress engine. */
public interface OnCallbackListener<T> {
    void onCall(T data);
}
