/*
 * Read-only list view over an array of enum constants, created through enumEntries. Membership and
 * index lookups use the constant's ordinal to probe a single array slot instead of scanning. This
 * gives correct answers when the array lists constants in ordinal order, as Enum.values() does.
 */
package util.enums;

import java.io.Serializable;
import java.util.Objects;

public final class EnumEntryList extends kotlin.collections.AbstractList implements EnumEntries, Serializable {

    /**
     * The array is stored without copying, so later writes to it show through the list.
     */
    public final Enum[] entries;

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Enum) {
            return containsEntry((Enum) obj);
        }
        return false;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return indexOfEntry((Enum) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return lastIndexOfEntry((Enum) obj);
    }

    public EnumEntryList(Enum[] entries) {
        Objects.requireNonNull(entries, "entries");
        this.entries = entries;
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    public boolean containsEntry(Enum element) {
        Objects.requireNonNull(element, "element");
        // getOrNull returns null for an ordinal past the end, so a constant with ordinal 2 checked
        // against a 2-element array gives false instead of an exception.
        Enum entry = (Enum) kotlin.collections.ArraysKt.getOrNull(this.entries, element.ordinal());
        return entry == element;
    }

    @Override
    public Enum get(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0..length-1.
        kotlin.collections.AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, this.entries.length);
        return this.entries[index];
    }

    public int indexOfEntry(Enum element) {
        Objects.requireNonNull(element, "element");
        int ordinal = element.ordinal();
        Enum entry = (Enum) kotlin.collections.ArraysKt.getOrNull(this.entries, ordinal);
        // The slot at the ordinal must hold this exact constant; otherwise the result is -1.
        return entry != element ? -1 : ordinal;
    }

    public int lastIndexOfEntry(Enum element) {
        Objects.requireNonNull(element, "element");
        // The ordinal lookup finds at most one slot, so the last index always equals the first.
        return indexOf(element);
    }
}
