/*
 * Holds the text and display flags for a button tip. Constructors fill common combinations, and
 * each setter returns this so calls can be chained.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * 按钮提示事件
 */
public class BtnTipsEvent extends BaseEvent {

    private String title;
    private String subtitle;
    private boolean highlighted;
    private int priority;
    /**
     * Only the five-argument constructor and setEnabled turn this on; the other constructors leave
     * it false.
     */
    private boolean enabled = false;
    private boolean forceShow = false;


    /**
     * Leaves priority at 0, whereas every text-taking constructor without an explicit priority
     * sets -1.
     */
    public BtnTipsEvent() {
    }

    public BtnTipsEvent(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.highlighted = false;
        this.priority = -1;
    }

    public BtnTipsEvent(String title, String subtitle, boolean highlighted) {
        this.title = title;
        this.subtitle = subtitle;
        this.highlighted = highlighted;
        this.priority = -1;
    }

    public BtnTipsEvent(String title, String subtitle, boolean highlighted, int priority) {
        this.title = title;
        this.subtitle = subtitle;
        this.highlighted = highlighted;
        this.priority = priority;
    }

    /**
     * The only constructor that sets enabled; forceShow still starts false.
     */
    public BtnTipsEvent(String title, String subtitle, boolean highlighted, int priority, boolean enabled) {
        this.title = title;
        this.subtitle = subtitle;
        this.highlighted = highlighted;
        this.priority = priority;
        this.enabled = enabled;
    }

    public BtnTipsEvent setTitle(String title) {
        this.title = title;
        return this;
    }

    public BtnTipsEvent setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public BtnTipsEvent setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    public BtnTipsEvent setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public BtnTipsEvent setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Yields a null title and subtitle, highlighted false, priority 0 from the no-argument
     * constructor, and enabled true. The setSubtitle(null) call changes nothing, since subtitle
     * already starts null.
     */
    public static BtnTipsEvent createDefault() {
        return new BtnTipsEvent().setSubtitle(null).setEnabled(true);
    }
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Shows the tip even when one of higher priority is showing.
     */
    public BtnTipsEvent setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
        return this;
    }

    /**
     * False unless setForceShow(true) was called; no constructor sets it.
     */
    public boolean isForceShow() {
        return forceShow;
    }
}
