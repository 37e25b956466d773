package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.base.EventDispatcher;

/**
 * Base of the repositories: each has its own event bus (getEventBus) on which it posts what it
 * loads or what changed.
 */
public abstract class BaseRepository extends EventDispatcher {
}
