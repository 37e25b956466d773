// Stand-in for Alipay face verification (ZIM SDK): builds the facade for an activity.
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
