/*
 * Event carrying a dialog message and, optionally, a type and an amount. The one-argument
 * constructor leaves type and amount at 0, so receivers cannot tell it apart from an explicit type
 * 0 with amount 0.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class MKDialogEvent extends BaseEvent {

    private int type = 0;
    private double amount = 0;
    private String message;

    public MKDialogEvent(String message) {
        this.message = message;
    }

    public MKDialogEvent(String message, int type, double amount) {
        this.message = message;
        this.type = type;
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Same as getMessage.
     */
    public String getContent() {
        return message;
    }
}
