package util.enums;

import kotlin.jvm.internal.Intrinsics;

public abstract class EnumEntriesKt {
    /**
     * The returned list holds this very array, so later writes to it show through.
     */
    public static final EnumEntries enumEntries(Enum[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        return new EnumEntryList(entries);
    }
}
