/*
 * Event pairing a topic string with whether it is selected. Both are passed to the constructor and
 * can be replaced by setters. The topic is not checked, so receivers may get null or an empty
 * string.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class LiveTopicClickEvent extends BaseEvent {

    public LiveTopicClickEvent(boolean selected, String topic) {
        this.selected = selected;
        this.topic = topic;
    }

    private boolean selected;

    private String topic;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
