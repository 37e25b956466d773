package com.evdarex.datacenter.services.download.db.dao;

import com.evdarex.datacenter.db.dao.BaseDao;
import com.evdarex.datacenter.services.download.db.entity.TRecord;

public interface RecordDao extends BaseDao<TRecord> {
    int deleteById(long id);

    /**
     * The record downloaded from this url, or null.
     */
    TRecord selectByUrl(String url);
}
