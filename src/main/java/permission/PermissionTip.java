/*
 * Holds the settings tip message and whether requestAt shows it on an early denial. PermissionItem
 * appends the rationale to this message.
 */
package permission;

public class PermissionTip {

    public boolean enabled;
    public String message;

    public PermissionTip(boolean enabled, String message) {
        this.enabled = enabled;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
