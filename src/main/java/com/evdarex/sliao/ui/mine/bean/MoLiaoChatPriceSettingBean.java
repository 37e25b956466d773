/*
 * Lets a chat price setting item serve as a picker entry, with its description used as the text
 * the picker displays.
 */
package com.evdarex.sliao.ui.mine.bean;

import com.contrarywind.interfaces.IPickerViewData;

import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;

public class MoLiaoChatPriceSettingBean extends MoLiaoChatPriceSettingInfoBean.ItemBean implements IPickerViewData {
    @Override
    public String getPickerViewText() {
        return getDesc();
    }
}
