/*
 * Reconnect parameters carrying only a client type of 0, which toString prints.
 */
package com.talvetra.pelrovel.sopiple.business.params;

public class ReconnectParams extends BaseParams {

    /**
     * Has no getter or setter, so only reflection such as Gson can change it from 0.
     */
    private int clientType = 0;

    @Override
    public String toString() {
        return "ChangeBitRateParams{" +
                "client_type=" + clientType +
                '}';
    }
}
