package utils;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Message signatures.
 */
public final class EncryptHelper {

    private EncryptHelper() {
    }

    /**
     * The HMAC-SHA1 of data with key, or null when it cannot be computed.
     */
    public static byte[] hmacSha1(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
