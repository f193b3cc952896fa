/*
 * Produces IDs made of a random 7-character prefix chosen once per class load, a dash, and a
 * counter raised by one per call, such as "k3Xa9Qz-0", then "k3Xa9Qz-1". nextId is synchronized,
 * so concurrent callers get distinct counter values.
 */
package com.talvetra.framework.imjson.client.util;

import java.util.Random;

/**
 * 生成唯一的ID
 *
 */
public abstract class UniqueIDentity {

    private static Random random = new Random();
    private static char[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Static initializers run in declaration order, so this line must stay below random and
     * alphabet, which randomString reads.
     */
    private static String prefix = randomString(7) + "-";
    private static long counter = 0;

    public static synchronized String nextId() {
        return prefix + Long.toString(counter++);
    }

    public static String randomString(int length) {
        if (length < 1) {
            return null;
        }

        // Create a char buffer to put random letters and numbers in.
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = alphabet[random.nextInt(alphabet.length)];
        }
        return new String(randBuffer);
    }
}
