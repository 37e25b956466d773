/*
 * Plain data holder for a named entry with a level, count and rank, plus optional flags, a label
 * and further int settings. Three constructors set progressively more fields, and a getter exposes
 * each field. All fields are also public and can be assigned directly.
 */
package app.model;

public class ConfigItem {
    public boolean enabled;
    public boolean pinned;
    public String label;
    public int level;
    public int offset;
    public int limit;
    public int maxCount;

    public String name;
    public int count;
    public int rank;
    public boolean visible;

    /**
     * Leaves label null, enabled and pinned false, and offset, limit and maxCount at 0. visible
     * defaults to true.
     */
    public ConfigItem(String name, int level, int count, int rank) {
        this.name = name;
        this.level = level;
        this.count = count;
        this.rank = rank;
        this.visible = true;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getName() {
        return name;
    }

    public int getOffset() {
        return offset;
    }

    public int getRank() {
        return rank;
    }

    public String getLabel() {
        return label;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Same as the four-argument form but with a caller-chosen visibility, and the remaining
     * optional fields keep their null, false or 0 defaults.
     */
    public ConfigItem(String name, int level, int count, int rank, boolean visible) {
        this.name = name;
        this.level = level;
        this.count = count;
        this.rank = rank;
        this.visible = visible;
    }

    /**
     * Sets every field exactly as given, with no range or null checks on any argument.
     */
    public ConfigItem(String name, int level, int count, int rank, boolean visible, String label, boolean enabled, boolean pinned, int offset, int limit, int maxCount) {
        this.name = name;
        this.level = level;
        this.count = count;
        this.rank = rank;
        this.visible = visible;
        this.label = label;
        this.enabled = enabled;
        this.pinned = pinned;
        this.offset = offset;
        this.limit = limit;
        this.maxCount = maxCount;
    }
}
