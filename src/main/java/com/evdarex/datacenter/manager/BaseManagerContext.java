/*
 * Declares an empty abstract class that has no fields, methods or constructors of its own.
 */
package com.evdarex.datacenter.manager;

public abstract class BaseManagerContext {
}
