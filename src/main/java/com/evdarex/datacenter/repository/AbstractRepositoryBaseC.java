/*
 * Empty abstract class with no members; being abstract, it cannot be instantiated directly.
 */
package com.evdarex.datacenter.repository;

public abstract class AbstractRepositoryBaseC {
}
