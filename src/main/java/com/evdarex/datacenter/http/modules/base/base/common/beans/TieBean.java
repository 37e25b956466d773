/*
 * Holds the getTieConfig result: a context text and a show flag, as a Java Serializable.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

import java.io.Serializable;

public class TieBean implements Serializable {
    private String context;
    /**
     * This is a boxed Boolean that stays null when unset, so unboxing getShow() directly can throw
     * NullPointerException.
     */
    private Boolean show;

    public String getContext() {
        return context;
    }

    public Boolean getShow() {
        return show;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }
}
