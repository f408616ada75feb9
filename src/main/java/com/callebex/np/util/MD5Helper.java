/*
 * Each digest byte becomes two hex digits, high nibble first, so the 16-byte result gives 32
 * characters.
 */
package com.callebex.np.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digest of a String (UTF-8) as 32 lower-case hex digits.
 */
public class MD5Helper {

    public static String MD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xf drops the sign extension of negative bytes, so byte 0xAB yields
                // 'a' then 'b'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
