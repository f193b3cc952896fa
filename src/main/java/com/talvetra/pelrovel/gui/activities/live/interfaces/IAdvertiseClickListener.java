package com.talvetra.pelrovel.gui.activities.live.interfaces;

/**
 * What a click in an advertising web view asks for: an action, a web dialog, or a new size.
 */
public interface IAdvertiseClickListener {

    void changeSize(int size);

    void showWebViewDialog(double width, double height, String url);

    void executeAction(String action);
}
