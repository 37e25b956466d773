package permission;

/**
 * One permission group to request. tipEnabled shows the dialog that leads to the settings when
 * the group is refused; an app-level group is asked for only once.
 */
public class PermissionRequest {
    private final String permission;
    private final boolean tipEnabled;
    private final boolean appLevel;

    public PermissionRequest(String permission, boolean tipEnabled) {
        this(permission, tipEnabled, false);
    }

    public PermissionRequest(String permission, boolean tipEnabled, boolean appLevel) {
        this.permission = permission;
        this.tipEnabled = tipEnabled;
        this.appLevel = appLevel;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isTipEnabled() {
        return tipEnabled;
    }

    public boolean isAppLevel() {
        return appLevel;
    }
}
