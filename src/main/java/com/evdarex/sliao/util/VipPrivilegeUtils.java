/*
 * Holds VIP helpers: one decides whether a VIP record counts as active against the server clock,
 * the other turns a privileges response into display items with icons chosen by privilege id.
 */
package com.evdarex.sliao.util;

import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.xinuo.qiyu.R;

import java.util.ArrayList;
import java.util.List;

public abstract class VipPrivilegeUtils {

    // True when the VIP never expires or expires at least 50 years (in ms) after server time
    public static boolean isVipActive(InfoBean vipInfo) {
        // A missing record counts as not active.
        if (vipInfo == null) {
            return false;
        }
        // Example: an expireTime of 0 is active at once; otherwise the expiry minus server time
        // must be at least 1576800000000 ms, so an expiry only a year away is not active.
        return vipInfo.getExpireTime() == 0L || (vipInfo.getExpireTime() - CommonRepository.getInstance().getServerTime()) >= 1576800000000L;
    }

    /**
     * Expects a non-null bean with a non-null privilege list; it builds one item per entry and
     * keeps the input order.
     */
    public static List<PrivilegeItem> toPrivilegeItems(PrivilegesBean privilegesBean) {
        final List<PrivilegeItem> items = new ArrayList<>(privilegesBean.getPrivileges().size());
        for (PrivilegesBean.PrivilegeBean bean : privilegesBean.getPrivileges()) {
            final int icon;
            switch (bean.getId()) {
                case 22:
                    icon = R.mipmap.app_dialog_vip_intro_chat_free;
                    break;
                case 23:
                    icon = R.mipmap.app_dialog_vip_intro_video_free;
                    break;
                case 24:
                    icon = R.mipmap.app_dialog_vip_intro_recharge_discount;
                    break;
                case 25:
                    icon = R.mipmap.app_dialog_vip_intro_recommend;
                    break;
                case 26:
                    icon = R.mipmap.app_dialog_vip_intro_vip_mark;
                    break;
                default:
                    // Any id outside 22 to 26, including unknown new ids, gets the visitor icon
                    // rather than being skipped.
                    icon = R.mipmap.app_dialog_vip_intro_view_visitor;
                    break;
            }
            items.add(new PrivilegeItem(
                    bean.getId(),
                    icon,
                    bean.getName(),
                    bean.getDescription()
            ));
        }
        return items;
    }

    /**
     * Immutable display holder; privilegeId has no getter and is read through the public field.
     */
    public static class PrivilegeItem {
        public final int privilegeId;
        public final int icon;
        public final String name;
        public final String description;

        public PrivilegeItem(int privilegeId, int icon, String name, String description) {
            this.privilegeId = privilegeId;
            this.icon = icon;
            this.name = name;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public int getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

    }

}
