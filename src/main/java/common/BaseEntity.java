package common;

/**
 * Base of the app's data items.
 */
public abstract class BaseEntity {
}
