package com.evdarex.datacenter.notify.base;

import androidx.annotation.Keep;

/**
 * A family (guild) as a notify names it.
 */
@Keep
public class GuildBaseInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
