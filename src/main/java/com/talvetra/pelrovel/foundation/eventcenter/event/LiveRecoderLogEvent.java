/*
 * Event carrying one enabled flag, set by the constructor and changeable with setEnabled, which
 * writes the same field that isEnabled reads.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class LiveRecoderLogEvent extends BaseEvent {

    public LiveRecoderLogEvent(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    private boolean isEnabled;

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
