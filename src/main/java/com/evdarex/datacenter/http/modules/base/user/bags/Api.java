package com.evdarex.datacenter.http.modules.base.user.bags;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * 背包
 */
public final class Api {
    private static final String PATH_ITEMS_NUM = "/api/user/bags/items_num";

    /**
     * 背包中道具的数量, one entry per requested item id.
     */
    public static Single<ItemsNumBean> getItemsNum(List<Long> itemIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("itemIds", itemIds);
        return HttpBuilder.newInstance()
                .url(PATH_ITEMS_NUM)
                .params(params)
                .build(ItemsNumBean.class);
    }
}
