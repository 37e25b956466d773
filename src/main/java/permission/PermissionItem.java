/*
 * Describes one permission group to request: its name, dialog texts, deny message, settings tip,
 * and whether the app-level requested flag governs it.
 */
package permission;

public class PermissionItem {
    public String permission;
    public String title;
    public String rationale;
    public String denyMessage;
    public PermissionTip tip;
    /**
     * When true, requestAt checks the app-level requested flag. When false, it checks the other
     * requested flag together with the current grant state.
     */
    public final boolean appLevel;

    public PermissionItem(String permission, String title, String rationale, String denyMessage, PermissionTip tip, boolean appLevel) {
        this.permission = permission;
        this.title = title;
        this.rationale = rationale;
        this.denyMessage = denyMessage;
        this.tip = tip;
        // The settings tip also carries the rationale text
        if (tip != null && rationale != null) {
            // This changes the tip object that was passed in. For example, tip "Open settings"
            // with rationale "Needed for photos" becomes "Open settings", a newline, then "Needed
            // for photos".
            tip.setMessage(tip.getMessage() + "\n" + rationale);
        }
        this.appLevel = appLevel;
    }

    public String getPermission() {
        return permission;
    }

    public PermissionTip getTip() {
        return tip;
    }

    public String getRationale() {
        return rationale;
    }

    public String getDenyMessage() {
        return denyMessage;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAppLevel() {
        return appLevel;
    }
}
