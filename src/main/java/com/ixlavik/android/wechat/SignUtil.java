/*
 * A static helper with one hashing method; the private constructor keeps it from being
 * instantiated.
 */
package com.ixlavik.android.wechat;

import java.security.MessageDigest;

/**
 * Signs WeChat request parameters.
 */
final class SignUtil {

    private SignUtil() {
    }

    /**
     * The SHA-1 digest of the text (UTF-8) in lower-case hex, or null if it cannot be made.
     */
    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive: byte -1 gives 255, printed as
                // "ff". The 20 digest bytes give 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
