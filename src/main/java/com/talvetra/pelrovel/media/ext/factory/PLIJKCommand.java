/*
 * A command whose result type is String, built with success and error listeners.
 */
package com.talvetra.pelrovel.media.ext.factory;

public class PLIJKCommand extends PLCommand<String> {

    private final Object lock = new Object();

    public PLIJKCommand(PLCommandResult.Listener<String> successListener, PLCommandResult.ErrorListener errorListener) {
    }
}
