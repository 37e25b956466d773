package com.evdarex.datacenter.notify.base;

import androidx.annotation.Keep;

/**
 * A gift as a notify names it: only its id; price and looks come from the gift config.
 */
@Keep
public class GiftBaseInfo {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
