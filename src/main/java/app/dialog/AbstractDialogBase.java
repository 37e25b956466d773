/*
 * Declares an abstract class with no fields or methods, so nothing is inherited from it.
 */
package app.dialog;

public abstract class AbstractDialogBase {}
