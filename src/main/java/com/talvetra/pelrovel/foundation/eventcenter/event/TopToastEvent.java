/*
 * Event carrying a toast message and a TopToastType that chooses among normal, warning and error
 * tips; both can be changed through setters.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class TopToastEvent extends BaseEvent {

    public enum TopToastType {
        NormalTip,
        WarningTip,
        ErrorTip,
    }

    public TopToastEvent(String message, TopToastType type) {
        this.message = message;
        this.type = type;
    }

    String message;

    /**
     * Not checked at construction, so type may be null, and a switch on a null enum throws.
     */
    TopToastType type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TopToastType getType() {
        return type;
    }

    public void setType(TopToastType type) {
        this.type = type;
    }
}
