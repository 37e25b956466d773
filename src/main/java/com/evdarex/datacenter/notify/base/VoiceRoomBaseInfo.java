package com.evdarex.datacenter.notify.base;

import androidx.annotation.Keep;

/**
 * A room as a notify names it.
 */
@Keep
public class VoiceRoomBaseInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
