package com.talvetra.pelrovel.foundation.imjson.client.util;

import java.util.Random;

public abstract class UniqueIDentity {
    private static Random random = new Random();
    private final static char[] ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Fixed once per class load: seven random characters plus "-", e.g. "k3f9a0Q-".
     */
    private static String prefix = randomString(7) + "-";
    private static long counter = 0;

    // Random prefix followed by an increasing counter
    public static synchronized String nextId() {
        // Synchronized so two callers never receive the same counter value; ids run "prefix-0",
        // "prefix-1" and so on.
        return prefix + Long.toString(counter++);
    }

    // Random string of the given length, or null if the length is below 1
    public static String randomString(int length) {
        if (length < 1) {
            return null;
        }
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            // Digits appear twice in the table, so each digit is drawn about twice as often as a
            // letter.
            randBuffer[i] = ALPHABET[random.nextInt(ALPHABET.length)];
        }
        return new String(randBuffer);
    }

    /**
     * Same as randomString.
     */
    public static String generate(int length) {
        return randomString(length);
    }
}
