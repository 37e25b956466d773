/*
 * Abstract base type with no members in the exit-dialog package.
 */
package ui.exitdialog;

public abstract class ExitDialogBase {}
