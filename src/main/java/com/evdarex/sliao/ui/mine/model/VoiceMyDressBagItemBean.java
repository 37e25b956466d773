/*
 * Wraps a dress bag item with a selection flag that can be toggled without changing the item. The
 * flag starts false and the item null until their setters are called.
 */
package com.evdarex.sliao.ui.mine.model;

import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;

public class VoiceMyDressBagItemBean {
    private boolean isSelection;
    private VoiceDressBagItemBean dressBagItemBean;

    public VoiceDressBagItemBean getDressBagItemBean() {
        return dressBagItemBean;
    }

    public boolean isSelection() {
        return isSelection;
    }

    public void setDressBagItemBean(VoiceDressBagItemBean dressBagItemBean) {
        this.dressBagItemBean = dressBagItemBean;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }
}
