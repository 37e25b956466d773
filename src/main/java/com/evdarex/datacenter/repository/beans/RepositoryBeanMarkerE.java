/*
 * An empty abstract class that declares no fields or methods and cannot be instantiated itself.
 */
package com.evdarex.datacenter.repository.beans;

public abstract class RepositoryBeanMarkerE {
}
