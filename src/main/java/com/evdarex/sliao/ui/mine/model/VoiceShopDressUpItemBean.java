/*
 * Wraps a dress shop item, held in the field ShopItemBean, with a selection flag that can be
 * toggled separately. The flag starts false and the item null until their setters are called.
 */
package com.evdarex.sliao.ui.mine.model;

import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;

public class VoiceShopDressUpItemBean {
    private boolean isSelection;
    private VoiceDressShopItemBean ShopItemBean;

    public VoiceDressShopItemBean getShopItemBean() {
        return ShopItemBean;
    }

    public boolean isSelection() {
        return isSelection;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }

    public void setShopItemBean(VoiceDressShopItemBean voiceDressShopItemBean) {
        ShopItemBean = voiceDressShopItemBean;
    }
}
