/*
 * Parameters for a holding-way change, carrying the holding way and a client type fixed at 0.
 */
package com.talvetra.pelrovel.sopiple.business.params;

public class ChangeHoldingWayParams extends BaseParams {

    private int holdingWay;

    /**
     * Has no accessor, so it stays 0 unless set by reflection; toString is its only reader.
     */
    private int clientType = 0;

    public ChangeHoldingWayParams() {
    }

    public ChangeHoldingWayParams(int holdingWay) {
        this.holdingWay = holdingWay;
    }

    public int getHoldingWay() {
        return holdingWay;
    }

    public void setHoldingWay(int holdingWay) {
        this.holdingWay = holdingWay;
    }

    /**
     * For new ChangeHoldingWayParams(1) this prints ChangeBitRateParams{client_type=0,handheld=1},
     * with holdingWay under the label handheld.
     */
    @Override
    public String toString() {
        return "ChangeBitRateParams{" +
                "client_type=" + clientType +
                ",handheld=" + holdingWay +
                '}';
    }
}
