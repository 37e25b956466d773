/*
 * Classifies the network by the IPv6 addresses the device holds. Both public checks first require
 * a connected network through isNetworkConnected. isIpv6Network then asks ConnectivityManager for
 * the active network's link addresses on API 24+ and falls back to scanning every interface.
 * isPureIpv6Network scans the interfaces itself and also tracks IPv4. isValidPublicIpv6 is the
 * shared filter that decides which addresses count.
 */
package com.evdarex.datacenter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class Ipv6NetworkUtil {
    /**
     * Compared against getHostAddress text. Link-local addresses there can carry a scope suffix
     * such as "%wlan0", so the fe80 check tests a prefix rather than equality.
     */
    private static final String LOOPBACK_IPV6 = "::1";
    private static final String LINK_LOCAL_IPV6_PREFIX = "fe80:";

    /**
     * 判断当前网络是否为 IPv6 单栈网络
     *
     * @param context 上下文
     * @return true: 是 IPv6 单栈网络
     * false: 否
     */
    public static boolean isPureIpv6Network(Context context) {
        if (!isNetworkConnected(context)) {
            return false;
        }

        boolean hasIpv6 = false;
        boolean hasIpv4 = false;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Loopback and down interfaces are skipped; interfaces named dummy are scanned
                // here.
                if (!networkInterface.isLoopback() && networkInterface.isUp()) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        String ip = address.getHostAddress();
                        if (address instanceof Inet6Address) {
                            if (isValidPublicIpv6(ip)) {
                                hasIpv6 = true;
                            }
                        } else if (address instanceof Inet4Address) {
                            // Any non-loopback IPv4 address on any up interface makes the result
                            // false. A Wi-Fi 192.168 address next to a cellular IPv6 address is
                            // one example.
                            if (!address.isLoopbackAddress()) {
                                hasIpv4 = true;
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // A failure to enumerate interfaces is reported as not pure IPv6.
            return false;
        }

        // 单栈:仅有 IPv6,无 IPv4
        return hasIpv6 && !hasIpv4;
    }

    /**
     * 判断当前网络是否为 IPv6 网络
     *
     * @param context 上下文
     * @return true: 是 IPv6 网络
     * false: 否
     */
    public static boolean isIpv6Network(Context context) {
        if (!isNetworkConnected(context)) {
            return false;
        }

        // 优先使用 ConnectivityManager 检测（API 24+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A false result here does not end the check; the interface scan still runs, so an
            // address on an interface other than the active network can still give true.
            if (checkIpv6ByConnectivityManager(context)) {
                return true;
            }
        }

        // 兼容方案：遍历网络接口检测 IPv6 地址
        return checkIpv6ByNetworkInterfaces();
    }

    /**
     * 通过 ConnectivityManager 检测 IPv6 网络（API 24+）
     */
    private static boolean checkIpv6ByConnectivityManager(Context context) {
        try {
            // Only the active network's addresses are examined. A null at any step, or any
            // exception, gives false and lets isIpv6Network fall back to the interface scan.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }

            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }

            LinkProperties linkProperties = cm.getLinkProperties(network);
            if (linkProperties == null) {
                return false;
            }

            List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
            for (LinkAddress linkAddress : linkAddresses) {
                InetAddress address = linkAddress.getAddress();
                String ip = address.getHostAddress();
                if (isValidPublicIpv6(ip)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 遍历网络接口检测 IPv6 地址（兼容方案）
     */
    private static boolean checkIpv6ByNetworkInterfaces() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isLoopback()) {
                    continue;
                }
                // 只检测启用的接口
                if (!networkInterface.isUp()) {
                    continue;
                }
                // 跳过虚拟接口
                if (networkInterface.getDisplayName().toLowerCase().contains("dummy")) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    String ip = address.getHostAddress();
                    // The first qualifying address ends the scan with true; an enumeration failure
                    // leaves the method returning false.
                    if (isValidPublicIpv6(ip)) {
                        return true;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否是合法的公网 IPv6（排除回环、链路本地地址）
     */
    public static boolean isValidPublicIpv6(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        if (LOOPBACK_IPV6.equals(ip) || ip.startsWith(LINK_LOCAL_IPV6_PREFIX)) {
            return false;
        }

        try {
            // A literal address is parsed without a DNS lookup; any parse exception counts as not
            // IPv6.
            return InetAddress.getByName(ip) instanceof Inet6Address;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // On API 23+, connected means the active network has both the INTERNET and VALIDATED
        // capabilities. A network that is not yet validated, such as one behind a captive portal,
        // therefore counts as disconnected, and both public checks return false. Older APIs rely
        // on NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            return capabilities != null &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }
}
