package permission;

/**
 * The two buttons of a permission dialog.
 */
public interface DialogListener {
    void onNegativeClick();

    void onPositiveClick();
}
