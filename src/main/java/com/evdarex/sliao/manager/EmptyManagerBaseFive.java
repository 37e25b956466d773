/*
 * Declares an abstract class with no fields, constructors or methods.
 */
package com.evdarex.sliao.manager;

public abstract class EmptyManagerBaseFive {
}
