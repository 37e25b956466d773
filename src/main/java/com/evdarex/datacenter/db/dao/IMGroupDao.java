package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.util.List;

/**
 * Groups looked up by group id or by the IM id of their conversation. The list lookups skip ids
 * with no row.
 */
public interface IMGroupDao extends BaseDao<TIMGroup> {
    TIMGroup selectByGroupId(long groupId);

    List<TIMGroup> selectByGroupIds(List<Long> groupIds);

    TIMGroup selectByIMId(String imId);

    List<TIMGroup> selectByIMIds(List<String> imIds);
}
