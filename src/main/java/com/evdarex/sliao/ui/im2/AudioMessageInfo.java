/*
 * Holds an audio clip's url and its duration, which AudioHelper reads as milliseconds, and tags
 * itself with msg type 100017 so that AudioHelper's matching getMsgType applies.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class AudioMessageInfo extends MessageInfo
{

    private final String url;
    private final long duration;

    public AudioMessageInfo(String url, long duration)
    {
        super();
        setMsgType(100017);
        this.url = url;
        this.duration = duration;
    }

    public long getDuration()
    {
        return duration;
    }

    public String getUrl()
    {
        return url;
    }

}
