/*
 * Two read-then-write helpers on a notification found by id; each returns null and changes nothing
 * when selectById finds no row.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TNotify;

public abstract class NotifyDaoHelper {
    public static TNotify takeById(NotifyDao dao, long id) {
        TNotify result = dao.selectById(id);
        if (result != null) {
            dao.deleteById(id);
        }
        return result;
    }

    public static TNotify markReadById(NotifyDao dao, long id) {
        TNotify result = dao.selectById(id);
        if (result != null) {
            // The in-memory copy is flagged before update writes it back, so the returned entity
            // already shows it as read.
            result.setRead(true);
            dao.update(result);
        }
        return result;
    }
}
