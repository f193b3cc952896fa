/*
 * Deserializes a JSON string into the requested BaseEntity subtype with Gson, returning null and
 * printing the stack trace when parsing throws.
 */
package com.talvetra.pelrovel.im.packethandler.cmsg.entity;

import com.google.gson.Gson;

public class BodyParser {
    public static <T extends BaseEntity> T parseBody(final String body, final Class<T> classOfT) {
        T entity = null;
        try {
            entity = new Gson().fromJson(body, classOfT);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
}
