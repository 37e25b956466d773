package com.evdarex.datacenter.event;

/**
 * One message as received: the topic it came on and its raw text, normally a notify JSON.
 */
public class MQTTEvent
{
    private final String topic;
    private final String message;

    public MQTTEvent(String topic, String message)
    {
        this.topic = topic;
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    public String getTopic()
    {
        return topic;
    }
}
