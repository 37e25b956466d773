package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.EventDispatcher;

/**
 * Base of the proxies that hold one kind of local data: each has its own event bus (getEventBus)
 * on which it posts the changes of that data.
 */
public abstract class BaseProxy extends EventDispatcher {
}
