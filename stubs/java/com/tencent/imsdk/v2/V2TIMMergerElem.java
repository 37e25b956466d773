// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Several messages forwarded as one.
 */
public class V2TIMMergerElem extends V2TIMElem {
    String title;
    final List<String> abstractList = new ArrayList<>();

    public String getTitle() {
        return title;
    }
}
