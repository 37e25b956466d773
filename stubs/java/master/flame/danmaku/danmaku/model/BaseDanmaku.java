// Stand-in for DanmakuFlameMaster (master.flame.danmaku, github bilibili/DanmakuFlameMaster 0.9.x), not served by any registry.
package master.flame.danmaku.danmaku.model;

/** One danmaku: its text and where it is drawn now. */
public abstract class BaseDanmaku {
    public CharSequence text;

    public abstract float getLeft();

    public abstract float getTop();

    public abstract float getRight();

    public abstract float getBottom();
}
