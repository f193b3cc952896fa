package com.talvetra.im.client.util;

import java.util.Random;

public abstract class UniqueIDentity
{
	 private static Random random = new Random();

	    /**
	     * Characters used in randomString().
	     */
	    private static char[] chars =
	            "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	    private static String prefix;
	    private static long counter = 0;

	    static {
	        // Random prefix chosen once per loaded class.
	        prefix = randomString(7) + "-";
	    }

	    /**
	     * Returns a unique ID. This is a simple static method call.
	     *
	     * @return a unique ID.
	     */
	    public static synchronized String nextId() {
	        // Ids are the prefix plus a decimal counter, e.g. "aB3x9Qz-0", then "aB3x9Qz-1".
	        // Synchronization keeps concurrent calls from getting the same number.
	        return prefix + Long.toString(counter++);
	    }

	    /**
	     * Generates and returns a random string of the given length.
	     * @return random string.
	     */
	    public static String randomString(int len) {
	        // Returns null, not "", for a length below 1.
	        if (len < 1) {
	            return null;
	        }

	        char[] randomChars = new char[len];
	        for (int i = 0; i < randomChars.length; i++) {
	            // Digits appear twice in the table, so each is drawn more often than any single
	            // letter.
	            randomChars[i] = chars[random.nextInt(chars.length)];
	        }

	        return new String(randomChars);
	    }
}
