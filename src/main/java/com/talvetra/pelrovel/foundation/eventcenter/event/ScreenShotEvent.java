/*
 * Event carrying a screenshot file path, stored unchecked and replaceable with setPath.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ScreenShotEvent extends BaseEvent {
    public ScreenShotEvent(String path) {
        this.path = path;
    }

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
