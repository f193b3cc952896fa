/*
 * Event object carrying a numeric type, fixed at construction, plus optional payload fields that
 * are filled in afterwards through setters. The CODE_ constants are the type values this class
 * defines, but the constructor takes any int and does not check it against them. No field is tied
 * to a type here, so any payload field may be filled or left empty for any code.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.ChooseModel;

import java.util.List;

public class LinkMakeFriendEvent extends BaseEvent {
    public static final int CODE_1 = 1;
    public static final int CODE_3 = 3;
    public static final int CODE_5 = 5;
    public static final int CODE_7 = 7;
    public static final int CODE_9 = 9;
    public static final int CODE_11 = 11;
    public static final int CODE_13 = 13;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;

    /**
     * Only the constructor sets this, and there is no setter, so the type cannot change after the
     * event is built.
     */
    private int type = 0;

    int position;
    List<String> names;
    ChooseModel chooseModel;
    /**
     * Starts as an empty string, not null, so getText returns "" when setText is never called; the
     * list fields and chooseModel stay null until they are set.
     */
    String text = "";
    int waitCount;
    List<String> waitAvatars;

    public LinkMakeFriendEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public ChooseModel getChooseModel() {
        return chooseModel;
    }

    public void setChooseModel(ChooseModel chooseModel) {
        this.chooseModel = chooseModel;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(int waitCount) {
        this.waitCount = waitCount;
    }

    public List<String> getWaitAvatars() {
        return waitAvatars;
    }

    public void setWaitAvatars(List<String> waitAvatars) {
        this.waitAvatars = waitAvatars;
    }
}
