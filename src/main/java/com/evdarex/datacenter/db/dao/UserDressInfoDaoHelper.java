/*
 * Replaces one user's items of one dress type: existing matches are deleted, then the new items
 * are inserted and insert's result is returned.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TUserDressInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class UserDressInfoDaoHelper {
    public static List replaceByUserIdAndDressType(UserDressInfoDao dao, long userId, int dressType, List<TUserDressInfo> dressItems) {
        List<TUserDressInfo> items4Delete = dao.selectByUserIdAndDressType(userId, dressType);
        if (!items4Delete.isEmpty()) {
            dao.delete(items4Delete);
        }
        // Empty input skips insert and yields an empty, mutable list.
        if (dressItems.isEmpty()) {
            return new ArrayList<>();
        }else {
            return dao.insert(dressItems);
        }
    }
}
