/*
 * Immutable three-float vector fixed in the constructor. x and y have getters, while z is read
 * through its public final field.
 */
package app.pool;

public final class Vector3f {
    public final float x;
    public final float y;
    public final float z;

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
