package util.enums;

import kj.k_2;

public abstract class EnumEntriesKt {
    /**
     * The returned list holds this very array, so later writes to it show through.
     */
    public static final EnumEntries enumEntries(Enum[] entries) {
        k_2.f(entries, "entries");
        return new EnumEntryList(entries);
    }
}
