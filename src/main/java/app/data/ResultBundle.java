/*
 * Result holder with public fields; params is a raw Map with no declared key or value types.
 */
package app.data;

import java.util.Map;

public class ResultBundle {
    public String value;
    public long timestamp;
    public String name;
    public Map params;
    public int count;
    public String label;
    public String path;
}
