package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.MQTTEvent;

/**
 * Receives every server notification that VerifyRepository takes from MQTT, with the type read
 * from its JSON. Handlers ignore the types that are not theirs.
 */
public interface INotifyHandler {
    void handleNotify(int type, MQTTEvent event);
}
