/*
 * Parameters for stopping a push, carrying only a client type that defaults to 0.
 */
package com.talvetra.pelrovel.sopiple.business.params;

public class HelperStopPushParams extends BaseParams {

    private int clientType = 0;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    /**
     * With the default client type this prints ChangeBitRateParams{client_type=0}.
     */
    @Override
    public String toString() {
        return "ChangeBitRateParams{" +
                "client_type=" + clientType +
                '}';
    }
}
