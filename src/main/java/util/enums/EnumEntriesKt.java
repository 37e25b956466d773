/*
 * Checks that the array is not null, then wraps the enum constants as an EnumEntries list.
 */
package util.enums;

import java.util.Objects;

public abstract class EnumEntriesKt {
    public static final EnumEntries enumEntries(Enum[] entries) {
        Objects.requireNonNull(entries, "entries");
        return new EnumEntryList(entries);
    }
}
