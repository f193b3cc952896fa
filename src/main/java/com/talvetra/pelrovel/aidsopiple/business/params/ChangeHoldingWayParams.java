/*
 * Holds one handheld int with a getter and setter. It also holds a client_type field that has no
 * accessor, so only toString shows it.
 */
package com.talvetra.pelrovel.aidsopiple.business.params;

public class ChangeHoldingWayParams extends BaseParams{
    private int handheld;

    private int client_type = -0;

    public ChangeHoldingWayParams(int handheld) {
        this.handheld = handheld;
    }

    public int getHandheld() {
        return handheld;
    }

    public void setHandheld(int handheld) {
        this.handheld = handheld;
    }

    @Override
    public String toString() {
        // For example, handheld 1 prints ChangeHoldingWayParams{client_type=0,handheld=1}.
        return "ChangeHoldingWayParams{" +
                "client_type=" + client_type +
                ",handheld=" + handheld +
                "}";
    }
}
