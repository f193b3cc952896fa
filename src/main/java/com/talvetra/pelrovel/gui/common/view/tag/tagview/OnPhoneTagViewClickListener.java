/*
 * Adds the state queries and mode callbacks that PhoneTagView's drag and tab clicks rely on.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

public interface OnPhoneTagViewClickListener extends OnRadioTagViewClickListener {

    boolean hasStartLive();

    boolean hasVoicePlayPermission();

    boolean issVideoLive();

    void onVideoOrVoiceSwitch(boolean isVideo);

    void setIsVideoLive(boolean isVideo);
}
