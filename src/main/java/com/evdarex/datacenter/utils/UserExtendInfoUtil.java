package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.proxy.MoLiaoDicsProxy;
import com.evdarex.datacenter.proxy.MoLiaoUserTagsProxy;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the ids and names stored in TUserExtendInfo into what the screens show.
 */
public class UserExtendInfoUtil {

    /**
     * Looks each attribute id up in the dictionary and files the entry under its type. Ids the
     * dictionary does not know are skipped, and a type without an id stays null.
     */
    public static UserAttributesInfoBean resolveUserAttributes(long[] attributes) {
        UserAttributesInfoBean info = new UserAttributesInfoBean();
        DicsBean dics = MoLiaoDicsProxy.getInstance().getDics();
        if (attributes == null || dics == null || dics.getDics() == null) {
            return info;
        }
        Map<Long, DicsBean.DicBean> dicMap = new HashMap<>();
        for (DicsBean.DicBean dic : dics.getDics()) {
            dicMap.put(dic.getId(), dic);
        }
        for (long id : attributes) {
            DicsBean.DicBean dic = dicMap.get(id);
            if (dic == null) {
                continue;
            }
            switch (dic.getType()) {
                case DicsBean.DicBean.DIC_TYPE_HEIGHT:
                    info.setHeight(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_WEIGHT:
                    info.setWeight(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_BODY:
                    info.setBody(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_CHARM:
                    info.setCharm(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_INCOME:
                    info.setIncome(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_EDUCATION:
                    info.setEducation(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_LOVE:
                    info.setLove(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_LIVE:
                    info.setLive(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_COHABITATION:
                    info.setCohabitation(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_APPOINTMENT:
                    info.setAppointment(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_HOUSE:
                    info.setHouse(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_CAR:
                    info.setCar(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_DRINK:
                    info.setDrink(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_SMOKE:
                    info.setSmoke(dic);
                    break;
                case DicsBean.DicBean.DIC_TYPE_HEARTBEAT:
                    info.setHeartbeat(dic);
                    break;
                default:
                    break;
            }
        }
        return info;
    }

    /**
     * The tag names in their order, each with its configured color.
     */
    public static List<UserTagBean> resolveUserTags(List<String> tags) {
        if (tags == null) {
            return new ArrayList<>();
        }
        List<UserTagBean> result = new ArrayList<>(tags.size());
        for (String tag : tags) {
            result.add(new UserTagBean(tag, MoLiaoUserTagsProxy.getInstance().getTagColor(tag)));
        }
        return result;
    }
}
