/*
 * Reports the device's supported CPU ABIs and whether both the x86 and ARM families appear among
 * them.
 */
package app.device;

import android.content.ContentResolver;
import android.os.Build;

public abstract class CpuAbi {
    public static boolean hasX86AndArm() {
        final String abi = getSupportedAbis();
        if (null != abi && 0 < abi.length()) {
            // These are substring checks on the comma-joined list. For example,
            // "x86_64,arm64-v8a," makes both hasX86 and hasArm true.
            final boolean hasX86 = (abi.contains("x86_64") || abi.contains("x86"));
            final boolean hasArm = (abi.contains("armeabi") || abi.contains("armeabi-v7a") || abi.contains("arm64-v8a"));
            return hasX86 && hasArm;
        }
        return false;
    }

    public static String getSupportedAbis() {
        StringBuilder builder = new StringBuilder();
        // Each ABI gets a trailing comma, so a device listing only "arm64-v8a" yields
        // "arm64-v8a,".
        for (String curr : Build.SUPPORTED_ABIS) builder.append(curr).append(',');
        return builder.toString();
    }

    // Always returns false.
    public static boolean isAdbEnabled(ContentResolver cr) {
        return false;
    }
}
