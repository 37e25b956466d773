package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TNotify;

import java.util.List;

/**
 * Adds lookups and bulk actions on TNotify to the generic BaseDao operations. They are keyed by
 * type, time, data or message id, and several methods accept a list of type codes at once.
 */
public interface NotifyDao extends BaseDao<TNotify> {

    public TNotify selectById(long id);

    public int deleteById(long id);

    TNotify deleteByIdReturnDeleted(long id);

    boolean existsByTypeAndTime(int type, long time);

    boolean existsByTypeAndData(int type, String data);

    boolean existsByTypeAndDataWithinHours(int type, String data, long hours);

    boolean existsByTypeAndTimeRange(int type, long startTime, long endTime);

    public List<TNotify> selectAllByTypes(List<Integer> types);

    public List<TNotify> selectByTypesPage(List<Integer> types, long id, int limit);

    public int deleteByTypeAndTime(int type, long time);

    boolean existsByMsgId(String msgId);

    public int deleteByMsgId(String msgId);

    public TNotify selectLastByTypes(List<Integer> types);

    public int getUnreadNotifyCountByTypes(List<Integer> types);

    TNotify markNotifyReaded(long id);

    public int deleteNotifyByTypes(List<Integer> types);

    public int markNotifyReadedByTypes(List<Integer> types);
}
