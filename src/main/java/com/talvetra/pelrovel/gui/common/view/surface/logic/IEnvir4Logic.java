package com.talvetra.pelrovel.gui.common.view.surface.logic;

/**
 * Controls of the room's environment effect screens. The screens name the same four controls
 * differently (show or setVisible, stop2 or clearState, setLabel or setTag, getLabel or getTag);
 * each screen implements one name of each pair and the other one leads to it.
 */
public interface IEnvir4Logic {

    default void show(boolean forceAlwaysRefresh) {
        setVisible(forceAlwaysRefresh);
    }

    default void setVisible(boolean running) {
        show(running);
    }

    default void stop2() {
        clearState();
    }

    default void clearState() {
        stop2();
    }

    default void setLabel(String label) {
        setTag(label);
    }

    default void setTag(String tag) {
        setLabel(tag);
    }

    default String getLabel() {
        return getTag();
    }

    default String getTag() {
        return getLabel();
    }
}
