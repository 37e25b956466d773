package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

/**
 * The type tells which template set changed: 1 for adventure, 0 for real voice.
 */
public class AdventureConfigChangedEvent
{
    private final int type;
    private final TemplatesBean data;

    public AdventureConfigChangedEvent(int type, TemplatesBean data)
    {
        this.type = type;
        this.data = data;
    }

    public TemplatesBean getData()
    {
        return data;
    }

    public int getType()
    {
        return type;
    }
}
