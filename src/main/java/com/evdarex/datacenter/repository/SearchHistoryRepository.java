/*
 * Singleton facade over SearchHistoryProxy. Add, clear and read calls pass straight through, and
 * the proxy's change events are re-posted on this repository's own event bus.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.proxy.SearchHistoryProxy;
import com.evdarex.datacenter.proxy.beans.SearchHistories;

import org.greenrobot.eventbus.Subscribe;

public class SearchHistoryRepository extends BaseRepository {
    private static volatile SearchHistoryRepository sInstance = null;

    public static SearchHistoryRepository getInstance() {
        if (sInstance == null) {
            synchronized (SearchHistoryRepository.class) {
                if (sInstance == null) {
                    sInstance = new SearchHistoryRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registration happens once and is never undone here, so every proxy change event reaches
     * onSearchHistoryChanged.
     */
    private SearchHistoryRepository() {
        SearchHistoryProxy.getInstance().getEventBus().register(this);
    }

    public void addHistory(String keyword) {
        SearchHistoryProxy.getInstance().addHistory(keyword);
    }

    public void clearHistories() {
        SearchHistoryProxy.getInstance().clearHistories();
    }

    public SearchHistories getHistories() {
        return SearchHistoryProxy.getInstance().getHistories();
    }

    /**
     * Forwards the event unchanged, so listeners need only this repository's bus.
     */
    @Subscribe
    public void onSearchHistoryChanged(SearchHistoryChangedEvent e) {
        getEventBus().post(e);
    }
}
