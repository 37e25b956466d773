/*
 * Holds one shared ImManager for the chosen Provider and builds it lazily on the first getClient
 * call. setProvider uninitializes the current client and clears it, so the next getClient builds a
 * client for the new provider. Listeners are kept in a list so that createClient can attach every
 * stored listener to each new client.
 */
package app.im.provider;

import java.util.concurrent.CopyOnWriteArrayList;

import app.im2.ImManager;
import app.im2.ImMessageListener;
import im.ImSdkClient;

/**
 * 维护 ImManager 单例与当前选择的 Provider，
 * 并保存 listener，在重建 ImManager 时重新注册。
 */
public abstract class ProviderRegistry {

    // Tencent 为默认 provider。
    public static volatile Provider providerType = Provider.TENCENT;
    public static volatile ImManager activeClient;
    public static final CopyOnWriteArrayList<ImMessageListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Static synchronized uses the same class monitor as the creation block in getClient, so
     * switching providers cannot interleave with a lazy build.
     */
    public static synchronized void setProvider(Provider provider) {
        if (activeClient != null) {
            activeClient.uninit();
        }
        activeClient = null;
        providerType = provider != null ? provider : Provider.TENCENT;
    }

    public static Provider getProvider() {
        return providerType;
    }

    public static ImManager getClient() {
        if (activeClient == null) {
            synchronized (ProviderRegistry.class) {
                if (activeClient == null) {
                    activeClient = createClient(providerType);
                }
            }
        }
        return activeClient;
    }

    public static void addListener(ImMessageListener listener) {
        if (listener == null) return;
        // addIfAbsent keeps the list free of duplicates, so a rebuilt client receives each
        // listener once.
        listeners.addIfAbsent(listener);
        getClient().addListener(listener);
    }

    public static void removeListener(ImMessageListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
        getClient().removeListener(listener);
    }

    public static ImManager createClient(Provider provider) {
        ImManager client;
        // Every provider, OPENIM included, reaches the default branch and gets an ImSdkClient.
        switch (provider) {
            case TENCENT:
            default:
                client = new ImSdkClient();
                break;
        }
        for (ImMessageListener l : listeners) {
            client.addListener(l);
        }
        return client;
    }
}
