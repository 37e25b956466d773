package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.proxy.beans.SearchHistories;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录代理
 */
public class SearchHistoryProxy extends BaseProxy {

    /**
     * 最大历史搜索数量
     */
    private static final int MAXIMUM_SEARCH_HISTORY_NUMBER = 20;

    /**
     * 实例
     */
    private static volatile SearchHistoryProxy sInstance;

    /**
     * 历史搜索
     */
    private SearchHistories mData;

    /**
     * 数据锁
     */
    private final Object mDataLock = new Object();

    private SearchHistoryProxy() {
        restore();
    }

    /**
     * 懒加载单例
     * @return 历史搜索代理单例
     */
    public static SearchHistoryProxy getInstance(){
        if (sInstance == null) {
            synchronized (SearchHistoryProxy.class) {
                if (sInstance == null) {
                    sInstance = new SearchHistoryProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * 恢复
     */
    private void restore() {
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_search_history", SearchHistories.class, new SearchHistories());
    }

    /**
     * 保存
     */
    private void save() {
        MMKVUtil.getMMKV().encode("data_center_search_history", mData);
    }

    /**
     * 添加搜索历史
     */
    public void addHistory(String content) {
        synchronized (mDataLock){
            SearchHistories.SearchHistory history = new SearchHistories.SearchHistory();
            history.setContent(content);
            history.setTime(System.currentTimeMillis());
            mData.unshiftHistory(history);
            List<SearchHistories.SearchHistory> histories = mData.getHistories();
            if (histories.size() > MAXIMUM_SEARCH_HISTORY_NUMBER) {
                mData.setHistories(new ArrayList<>(histories.subList(0, MAXIMUM_SEARCH_HISTORY_NUMBER)));
            }
            save();
            getEventBus().post(new SearchHistoryChangedEvent(new SearchHistories(mData)));
        }
    }

    /**
     * 获取搜索历史
     */
    public SearchHistories getHistories() {
        synchronized (mDataLock){
            return new SearchHistories(mData);
        }
    }

    /**
     * 清空搜索历史
     */
    public void clearHistories() {
        synchronized (mDataLock){
            if (mData.getHistories().size() == 0) {
                return;
            }
            mData.setHistories(new ArrayList<>());
            save();
            getEventBus().post(new SearchHistoryChangedEvent(new SearchHistories(mData)));
        }
    }
}
