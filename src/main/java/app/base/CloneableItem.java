/*
 * Abstract BaseEntity subtype that implements Cloneable, so subclasses can call Object.clone
 * without it throwing CloneNotSupportedException.
 */
package app.base;

import common.BaseEntity;

public abstract class CloneableItem extends BaseEntity implements Cloneable {
}
