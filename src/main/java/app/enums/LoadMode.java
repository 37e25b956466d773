package app.enums;

public class LoadMode {
    public static final LoadMode NONE = new LoadMode(0, true, false);
    public static final LoadMode FAST = new LoadMode(1, true, true);
    public static final LoadMode SLOW = new LoadMode(2, false, false);
    public static final LoadMode NORMAL = new LoadMode(3, true, false);
    public static final LoadMode BULK = new LoadMode(4, true, false);
    /**
     * Each mode sits at the index equal to its priority, so VALUES[m.priority] == m for every mode
     * listed here. Keep that order when adding a mode.
     */
    public static final LoadMode[] VALUES = {NONE, FAST, SLOW, NORMAL, BULK};
    public final int priority;
    public final boolean cacheable, preload;

    public LoadMode(int priority, boolean cacheable, boolean preload) {
        this.priority = priority;
        this.cacheable = cacheable;
        this.preload = preload;
    }
}
