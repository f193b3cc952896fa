/*
 * Extends the base panel listener with voice settings, an animated background, and access to the
 * host Activity and LiveData.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.app.Activity;

import com.talvetra.pelrovel.gui.activities.live.base.LiveData;

public interface OnRadioTagViewClickListener extends OnTagViewClickListener {

    void onVoiceSetClick();

    void setAnimBg(final int[] toColor, final String bgUrl, final boolean supportVoiceTip, final String voiceTip, final boolean supportVoicePlay);

    Activity getHelperActivity();

    LiveData getHelperLiveData();

}
