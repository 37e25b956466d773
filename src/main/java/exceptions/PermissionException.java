package exceptions;

/**
 * A permission request was refused; the message is the deny message shown to the user.
 */
public class PermissionException extends RuntimeException {
    public PermissionException(String message) {
        super(message);
    }
}
