/*
 * Holds a client_type fixed at 0 that only toString exposes, printed as client_type=0 inside
 * braces.
 */
package com.talvetra.pelrovel.aidsopiple.business.params;

public class ReconnectParams extends BaseParams{
    private int client_type = 0;

    @Override
    public String toString() {
        return "ChangeBitRateParams{" +
                "client_type=" + client_type +
                "}";
    }
}
