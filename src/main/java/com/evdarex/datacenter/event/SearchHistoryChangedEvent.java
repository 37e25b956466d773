package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SearchHistories;

public class SearchHistoryChangedEvent extends BaseDataEvent<SearchHistories>
{
    public SearchHistoryChangedEvent(SearchHistories data)
    {
        super(data);
    }
}
