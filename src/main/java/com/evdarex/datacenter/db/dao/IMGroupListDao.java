/*
 * Declares operations on the imgrouplist table beyond those inherited from BaseDao: clearing it,
 * listing it, joining it to imgroup, searching by name and bulk replacement.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TIMGroupList;

import java.util.List;

public interface IMGroupListDao extends BaseDao<TIMGroupList> {

    void deleteAll();

    List<TIMGroupList> selectAll();

    List<TIMGroup> selectAllWithGroupInfo();

    List<TIMGroup> selectBySearchName(String name);

    void updateAll(List<TIMGroupList> imGroupList);

}
