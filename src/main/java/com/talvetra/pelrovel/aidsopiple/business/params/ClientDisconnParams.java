/*
 * Builds the same fields as ServerDisconnParams from one process string.
 */
package com.talvetra.pelrovel.aidsopiple.business.params;

public class ClientDisconnParams extends ServerDisconnParams {

    public ClientDisconnParams(String process) {
        super(process);
    }
}
