// Stand-in for DanmakuFlameMaster (master.flame.danmaku, github bilibili/DanmakuFlameMaster 0.9.x), not served by any registry.
package master.flame.danmaku.danmaku.model;

/** One danmaku: its text, its measured size with padding and border colour, and where it is drawn now. */
public abstract class BaseDanmaku {
    public CharSequence text;
    /** Space around the text inside the drawn box, in px. */
    public int padding;
    /** Colour of the box's border (0: none). */
    public int borderColor;
    /** Measured size of the drawn box, set by the cache stuffer's measure(). */
    public float paintWidth = -1;
    public float paintHeight = -1;

    public abstract float getLeft();

    public abstract float getTop();

    public abstract float getRight();

    public abstract float getBottom();
}
