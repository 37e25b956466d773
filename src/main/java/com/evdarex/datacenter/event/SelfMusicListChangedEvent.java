package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;

import java.util.List;

/**
 * The list may be null when the music list was cleared.
 */
public class SelfMusicListChangedEvent extends BaseDataEvent<List<ListBean.MusicBean>>
{
    public SelfMusicListChangedEvent(List<ListBean.MusicBean> data)
    {
        super(data);
    }
}
