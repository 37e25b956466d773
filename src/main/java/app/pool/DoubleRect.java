/*
 * Immutable rectangle of four double edges fixed in the constructor. Only right and bottom have
 * getters, so left and top are read through their public final fields.
 */
package app.pool;

public final class DoubleRect {
    public final double left;
    public final double top;
    public final double right;
    public final double bottom;

    public final double getBottom() {
        return this.bottom;
    }

    public final double getRight() {
        return this.right;
    }

    public DoubleRect(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
