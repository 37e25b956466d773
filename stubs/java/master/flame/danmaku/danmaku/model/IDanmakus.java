// Stand-in for DanmakuFlameMaster (master.flame.danmaku, github bilibili/DanmakuFlameMaster 0.9.x), not served by any registry.
package master.flame.danmaku.danmaku.model;

/** A collection of danmakus that a consumer can walk through. */
public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean isEmpty();

    int size();

    /** Hands each danmaku to the consumer, under the collection's lock, until it says break. */
    void forEachSync(Consumer<? super BaseDanmaku, ?> consumer);

    abstract class Consumer<Progress, Result> {
        public static final int ACTION_CONTINUE = 0;
        public static final int ACTION_BREAK = 1;
        public static final int ACTION_REMOVE = 2;
        public static final int ACTION_REMOVE_AND_BREAK = 3;

        public void before() {
        }

        /** Returns one of the ACTION_ values. */
        public abstract int accept(Progress t);

        public void after() {
        }

        public Result result() {
            return null;
        }
    }

    abstract class DefaultConsumer<Progress> extends Consumer<Progress, Void> {
    }
}
