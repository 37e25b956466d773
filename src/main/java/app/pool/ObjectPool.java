/*
 * Fixed-capacity last-in-first-out pool backed by an array whose first size slots hold the pooled
 * objects. push appends after an identity check against the current contents. pop removes the most
 * recently pushed object and nulls its slot, so the pool no longer holds a reference to it.
 */
package app.pool;

public class ObjectPool {
    public final Object[] items;
    public int size;

    /**
     * Capacity is fixed here, and zero or a negative size throws IllegalArgumentException.
     */
    public ObjectPool(int maxSize)  {
        boolean valid = maxSize > 0;
        if (!valid) {
            String message = "The max pool size must be > 0";
            throw new IllegalArgumentException(message.toString());
        }
        this.items = new Object[maxSize];
    }

    public Object pop() {
        if (this.size > 0) {
            // Decrementing first turns the count into the index of the last filled slot.
            int index = --this.size;
            Object item = this.items[index];
            this.items[index] = null;
            return item;
        } else {
            return null;
        }
    }

    /**
     * Linear scan that compares with ==, so an equal but distinct object is not found.
     */
    public final boolean contains(Object item) {
        int size = this.size;
        int i = 0;
        while (i < size) {
            if (this.items[i] == item) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public boolean push(Object item) {
        // Pushing an object that is already pooled throws IllegalStateException. When the pool is
        // full, the object is not stored and false is returned.
        if (!!this.contains(item)) {
            String message = "Already in the pool!";
            throw new IllegalStateException(message.toString());
        } else {
            int count = this.size;
            Object[] slots = this.items;
            if (count < slots.length) {
                this.items[this.size++] = item;
                return true;
            } else {
                return false;
            }
        }
    }
}
