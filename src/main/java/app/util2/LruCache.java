/*
 * Size-bounded map that evicts in LinkedHashMap iteration order, which puts the least recently
 * accessed entry first when access order is on, the default. sizeOf weighs each value (1 unless
 * overridden), size keeps the running total, and entryRemoved is told about evicted or replaced
 * values. Map reads and writes go through synchronized methods.
 */
package app.util2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
    public final Map map;
    public final long initialMaxSize;
    public long maxSize;
    public long size;

    public LruCache(long maxSize) {
        this(maxSize, true);
    }

    public LruCache(long maxSize, boolean accessOrder) {
        this.map = new LinkedHashMap(100, 0.75f, accessOrder);
        this.initialMaxSize = maxSize;
        this.maxSize = maxSize;
    }

    public synchronized Object get(Object key) {
        Entry entry = (Entry) this.map.get(key);
        return entry != null ? entry.value : null;
    }

    public synchronized Object put(Object key, Object value) {
        Object newEntry;
        int size = sizeOf(value);
        // A value as large as the whole limit is not stored: it is passed to entryRemoved, and any
        // existing entry for the key stays.
        if (size >= this.maxSize) {
            entryRemoved(key, value);
            return null;
        }
        Object previous = null;
        if (value != null) {
            this.size += size;
        }
        if (value == null) {
            newEntry = null;
        } else {
            newEntry = new Entry(value, size);
        }
        Entry entry = (Entry) this.map.put(key, newEntry);
        if (entry != null) {
            this.size -= entry.size;
            // Replacing a key with an equal value does not report the old value as removed.
            if (!entry.value.equals(value)) {
                entryRemoved(key, entry.value);
            }
        }
        trimToMaxSize();
        if (entry != null) {
            previous = entry.value;
        }
        return previous;
    }

    public final void trimToMaxSize() {
        trimToSize(this.maxSize);
    }

    public synchronized void trimToSize(long maxSize) {
        // Drops entries from the head of the iteration order until the total fits. With sizeOf 1
        // and maxSize 3, at most 3 entries remain.
        while (this.size > maxSize) {
            Iterator it = this.map.entrySet().iterator();
            Map.Entry pair = (Map.Entry) it.next();
            Entry entry = (Entry) pair.getValue();
            this.size -= entry.size;
            Object key = pair.getKey();
            it.remove();
            entryRemoved(key, entry.value);
        }
    }

    public int sizeOf(Object value) {
        return 1;
    }

    public void entryRemoved(Object key, Object oldValue) {
    }

    public void evictAll() {
        trimToSize(0L);
    }

    public synchronized long getMaxSize() {
        return this.maxSize;
    }

    public synchronized Object remove(Object key) {
        Entry entry;
        entry = (Entry) this.map.remove(key);
        if (entry == null) {
            return null;
        }
        this.size -= entry.size;
        return entry.value;
    }

    public static final class Entry {
        public final Object value;
        public final int size;

        public Entry(Object value, int size) {
            this.value = value;
            this.size = size;
        }
    }
}
