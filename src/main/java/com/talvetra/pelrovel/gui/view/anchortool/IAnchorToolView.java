/*
 * Contract shared by anchor tool panels: a title and a save step.
 */
package com.talvetra.pelrovel.gui.view.anchortool;

public interface IAnchorToolView {

    void save();

    String getTitle();

}
