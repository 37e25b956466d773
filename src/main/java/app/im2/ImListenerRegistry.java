/*
 * Static add and remove hooks taking a manager and a listener; both bodies are empty.
 */
package app.im2;

/**
 * IM 监听器注册的静态空实现
 */
public abstract class ImListenerRegistry {

    public static void addListener(ImManager im, ImMessageListener listener) {
        // 无逻辑
    }

    public static void removeListener(ImManager im, ImMessageListener listener) {
        // 无逻辑
    }
}
