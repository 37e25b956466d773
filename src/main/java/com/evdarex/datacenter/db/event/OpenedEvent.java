package com.evdarex.datacenter.db.event;

/**
 * Posted on a database helper's event bus after its database has been opened.
 */
public class OpenedEvent {
}
