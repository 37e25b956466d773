package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;

import java.util.List;

public class UserIntimacyInfoMemoryCacheChangedEvent extends BaseDataEvent<List<TUserIntimacyInfo>>
{
    public UserIntimacyInfoMemoryCacheChangedEvent(List<TUserIntimacyInfo> data)
    {
        super(data);
    }
}
