/*
 * Random digit strings for order numbers, all drawn from one shared SecureRandom.
 */
package com.ixlavik.lib.utils;

import java.security.SecureRandom;

/**
 * Order numbers made on the device.
 */
public final class OrderNumWorker {

    private static final SecureRandom RANDOM = new SecureRandom();

    private OrderNumWorker() {
    }

    /**
     * length digits, the first not 0.
     */
    public static String maker(int length) {
        StringBuilder sb = new StringBuilder(length);
        // The leading digit is 1 to 9, so maker(6) gives six digits such as 402915; a length of 0
        // still yields one digit.
        sb.append(1 + RANDOM.nextInt(9));
        while (sb.length() < length) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
