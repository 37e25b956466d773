package com.evdarex.datacenter.db.dao;

import java.util.List;

/**
 * The writes every DAO offers. insert fails on a key clash, addOrUpdateList replaces the clashing
 * row; delete and update match rows by primary key and return how many rows they touched.
 */
public interface BaseDao<T> {
    long insert(T t);

    List<Long> insert(List<T> list);

    List<Long> addOrUpdateList(List<T> list);

    int delete(T t);

    int delete(List<T> list);

    int update(T t);

    int update(List<T> list);
}
