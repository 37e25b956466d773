/*
 * Immutable holder for one long identifier.
 */
package app.util2;

public class IdHolder {
    public final long id;

    public IdHolder(long id) {
        this.id = id;
    }
}
