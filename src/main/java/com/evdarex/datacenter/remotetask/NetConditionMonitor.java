/*
 * Tracks whether the device is on Wi-Fi (Ethernet counted as Wi-Fi), on cellular or on no usable
 * network, and tells registered listeners when that category changes. init must run once to
 * register a system network callback and take the first reading; until then the type reads
 * NETWORK_NONE. Every callback event calls refresh, which re-detects the type from the active
 * network and notifies listeners only on a real change. isAllowed maps an upload-network policy
 * string onto the current type.
 */
package com.evdarex.datacenter.remotetask;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetConditionMonitor {
    private static final NetConditionMonitor sInstance = new NetConditionMonitor();
    private static final String TAG = NetConditionMonitor.class.getSimpleName();

    @IntDef({NETWORK_NONE, NETWORK_WIFI, NETWORK_CELLULAR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkType {
    }

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_CELLULAR = 2;

    public interface Listener {
        void onNetworkTypeChanged(@NetworkType int oldNetwork, @NetworkType int newNetwork);
    }

    /**
     * Volatile so getCurrentNetworkType and isAllowed can read it without the lock that refresh
     * holds while writing.
     */
    private volatile int mCurNetwork = NETWORK_NONE;
    private boolean mInited;
    /**
     * Copy-on-write lets listeners be added or removed, even from inside a callback, while refresh
     * iterates, without ConcurrentModificationException.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * All three events only trigger refresh; the Network argument is ignored because the type is
     * re-read from the active network.
     */
    private final ConnectivityManager.NetworkCallback mNetworkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    refresh();
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network,
                                                  @NonNull NetworkCapabilities networkCapabilities) {
                    refresh();
                }

                @Override
                public void onLost(@NonNull Network network) {
                    refresh();
                }
            };

    private NetConditionMonitor() {
    }

    /**
     * On API 23 and later it checks the active network's capabilities, requiring INTERNET and then
     * classifying by transport; older devices fall back to the NetworkInfo type. Any other
     * transport yields NETWORK_NONE.
     */
    @NetworkType
    private int detectNetworkType() {
        ConnectivityManager cm = getConnectivityManager();
        if (cm == null) {
            return NETWORK_NONE;
        }
        // api 23 以后才支持getActiveNetwork()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return NETWORK_NONE;
            }
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
            // A network without the internet capability counts as none even if it is connected.
            if (networkCapabilities == null
                    || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return NETWORK_NONE;
            }

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return NETWORK_WIFI;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NETWORK_CELLULAR;
            }

            return NETWORK_NONE;
        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                return NETWORK_NONE;
            }

            final int type = activeNetwork.getType();
            switch (type) {
                case ConnectivityManager.TYPE_ETHERNET:
                case ConnectivityManager.TYPE_WIFI:
                    return NETWORK_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NETWORK_CELLULAR;
                default:
                    return NETWORK_NONE;
            }
        }
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) Utils.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetConditionMonitor getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so two callbacks cannot interleave the read-compare-write; listeners run on the
     * calling thread while the lock is held.
     */
    private synchronized void refresh() {
        @NetworkType int preNetwork = mCurNetwork;
        mCurNetwork = detectNetworkType();
        if (preNetwork != mCurNetwork) {
            Log.d(TAG, "network changed: " + networkTypeDesc(preNetwork)
                    + " -> " + networkTypeDesc(mCurNetwork));

            for (Listener listener : mListeners) {
                // Each listener is wrapped, so one that throws does not stop the rest from being
                // notified.
                try {
                    listener.onNetworkTypeChanged(preNetwork, mCurNetwork);
                } catch (Exception e) {
                    Log.e(TAG, "notify listener exception", e);
                }
            }
        }
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @NetworkType
    public int getCurrentNetworkType() {
        return mCurNetwork;
    }

    /**
     * Guarded by mInited, so repeat calls do nothing. If registration throws, the first reading is
     * still taken and init is marked done, so registration is not retried.
     */
    public synchronized void init() {
        if (mInited) {
            return;
        }

        try {
            ConnectivityManager cm = getConnectivityManager();
            if (cm != null) {
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .build();
                cm.registerNetworkCallback(networkRequest, mNetworkCallback);
            }
        } catch (Exception e) {
            Log.e(TAG, "registerNetworkCallback exception", e);
        }

        refresh();

        mInited = true;
        Log.i(TAG, "init done, curNetwork=" + networkTypeDesc(mCurNetwork));
    }

    public boolean isAllowed(String uploadNetwork) {
        return isAllowed(mCurNetwork, uploadNetwork);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Null, "any" and unknown strings need only some connection; "wifi" and "cellular" need that
     * exact type. For example, policy "cellular" while on Wi-Fi returns false.
     */
    public static boolean isAllowed(@NetworkType int networkType, String uploadNetwork) {
        if (uploadNetwork == null || "any".equals(uploadNetwork)) {
            return networkType != NETWORK_NONE;
        } else if ("wifi".equals(uploadNetwork)) {
            return networkType == NETWORK_WIFI;
        } else if ("cellular".equals(uploadNetwork)) {
            return networkType == NETWORK_CELLULAR;
        } else {
            return networkType != NETWORK_NONE;
        }
    }

    public static String networkTypeDesc(@NetworkType int networkType) {
        switch (networkType) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_CELLULAR:
                return "cellular";
            case NETWORK_NONE:
            default:
                return "none";
        }
    }
}
