package com.talvetra.pelrovel.foundation.imjson.client.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * String helpers of the IM client.
 */
public class StringUtils {

    /**
     * Only null and "" count as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || "".equals(s);
    }

    /**
     * Null for null or ""; the separator is a regular expression.
     */
    public static String[] split(String s, String separator) {
        return isEmpty(s) ? null : s.split(separator);
    }

    public static String join(Collection<?> collection, String separator) {
        if (collection == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<?> iterator = collection.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o != null) {
                sb.append(o);
            }
            if (iterator.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        return join(java.util.Arrays.asList(array), separator);
    }
}
